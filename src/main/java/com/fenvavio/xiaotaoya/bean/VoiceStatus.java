/*
 * Data part of the voice status reply; Gson maps its two JSON keys onto these fields.
 */
package com.fenvavio.xiaotaoya.bean;

/**
 * 语音红包奖励规则状态：status为false时不可领取，message为原因
 */
public class VoiceStatus {

    public boolean status;
    public String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
