/*
 * Three button texts, one for each stage of the red-package flow, stored as received. The
 * ${duration} placeholder in start is not expanded here.
 */
package com.meltara.speech.voicereadsdk.bean.resp.distribute;

/**
 * 红包按钮文案：开启前（含 ${duration}）、朗读中、成功后
 */
public class RedPackageTipsConfig {

    public String start;
    public String read;
    public String success;

    public String getStart() {
        return start;
    }

    public String getRead() {
        return read;
    }

    public String getSuccess() {
        return success;
    }
}
