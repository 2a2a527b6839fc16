package com.meltara.speech.recorder;

/**
 * 录音结果回调
 */
public interface RecordListener {

    /**
     * 录音出错（本地录音失败等）
     */
    default void onRecordError(int errorCode) {

    }

    /**
     * 校验失败（识别不通过、无声音、重复等）
     */
    default void onRecordFailed(int errorCode) {

    }

    /**
     * 校验通过
     */
    default void onRecordSuccess() {

    }
}
