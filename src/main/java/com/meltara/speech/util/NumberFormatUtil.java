/*
 * Rounds half up to two decimals and then strips trailing zeros. toPlainString keeps 10 as "10"
 * rather than "1E+1".
 */
package com.meltara.speech.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberFormatUtil {

    /**
     * 最多保留两位小数并去掉末尾的 0：2.5 为 "2.5"，2.125 为 "2.13"
     */
    public static String format(float value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
