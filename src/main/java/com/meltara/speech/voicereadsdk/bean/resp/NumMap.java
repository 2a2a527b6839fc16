/*
 * Holds the live room's user count from a poll.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

/**
 * 直播间人数
 */
public class NumMap {

    public int userNum;

    public int getUserNum() {
        return userNum;
    }
}
