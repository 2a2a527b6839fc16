/*
 * Data part of the step reward reply, read by field name from JSON; num and limit are the day's
 * count and cap.
 */
package com.fenvavio.xiaotaoya.bean;

/**
 * 语音红包步骤奖励上报返回：是否发放、提示、今日领取次数与上限
 */
public class VoiceReward {

    public boolean status;
    public String msg;
    public int num;
    public int limit;

    public boolean isStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public int getNum() {
        return num;
    }

    public int getLimit() {
        return limit;
    }
}
