/*
 * Parsed from the data field of the voice event reply; the field names match its JSON keys, and
 * the getters are plain.
 */
package com.fenvavio.xiaotaoya.bean;

/**
 * 语音广告事件上报返回：积分与元的换算比例
 */
public class VoiceReportBean {

    /** 1元对应的积分 */
    public int point_to_yuan;
    /** 积分发放比例 */
    public String point_proportion;

    public int getPoint_to_yuan() {
        return point_to_yuan;
    }

    public String getPoint_proportion() {
        return point_proportion;
    }
}
