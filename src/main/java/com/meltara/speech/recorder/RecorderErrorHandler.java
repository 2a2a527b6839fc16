/*
 * AudioRecorder error listener for one SpeechRecorder. It marks the recording finished right away,
 * so a later stop does nothing, and then reports error 9001 to the recorder's listener on the main
 * thread.
 */
package com.meltara.speech.recorder;

import com.meltara.speech.crash.MainThreadHandler;
import com.meltara.speech.util.AudioRecorder;

/**
 * 录音器出错时结束本次录音，并以 9001（失败）回调给录音监听
 */
public class RecorderErrorHandler implements AudioRecorder.ErrorListener {

    public final SpeechRecorder recorder;

    public RecorderErrorHandler(SpeechRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onError(String message) {
        recorder.finished = true;
        // 录音线程里也会出错，回到主线程回调
        MainThreadHandler.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the posted task runs, not when the error happened.
                RecordListener listener = recorder.recordListener;
                if (listener != null) {
                    listener.onRecordError(9001);
                }
            }
        });
    }
}
