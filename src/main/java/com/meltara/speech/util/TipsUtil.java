/*
 * Shows the tip text stored under a key on a TextView, formatted through ButtonEffects. A null
 * map, a missing key or an empty text hides the view instead.
 */
package com.meltara.speech.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

/**
 * 按 key（tip_waiting、tip_verify 等）从页面提示配置取文案显示，没有文案时隐藏
 */
public class TipsUtil {

    public static void show(TextView view, Map<String, String> tips, String key) {
        String text = tips == null ? null : tips.get(key);
        if (TextUtils.isEmpty(text)) {
            // INVISIBLE keeps the view's space in the layout, so nearby views don't shift when a
            // tip is missing.
            view.setVisibility(View.INVISIBLE);
            return;
        }
        view.setText(ButtonEffects.formatText(view.getContext(), text));
        view.setVisibility(View.VISIBLE);
    }
}
