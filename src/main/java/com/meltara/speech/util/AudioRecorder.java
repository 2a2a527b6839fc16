/*
 * Records microphone PCM into a cache file on a background thread. The owner fills audioRecord,
 * bufferSize and fileName and sets status to STATUS_READY. start then begins capture, switches
 * status to STATUS_START and spawns a thread that copies each read into the file until status
 * changes, a read fails or MAX_BYTES is reached. stop sets status back to STATUS_READY, waits for
 * that thread to finish writing and then stops the AudioRecord, so the file is complete when stop
 * returns and start may run again.
 */
package com.meltara.speech.util;

import android.content.Context;
import android.media.AudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音：把麦克风的 PCM 数据（16kHz、单声道、16 位）写入缓存目录下的 fileName
 */
public class AudioRecorder {

    /**
     * 单次录音最多 60 秒的数据
     */
    public static final int MAX_BYTES = 16000 * 2 * 60;

    public enum Status {
        STATUS_NO_READY,
        STATUS_READY,
        STATUS_START
    }

    public interface ErrorListener {
        void onError(String message);
    }

    public final Context context;
    public String fileName;
    public int bufferSize;
    public AudioRecord audioRecord;
    public Status status = Status.STATUS_NO_READY;
    public ErrorListener errorListener;
    public Thread recordThread;

    public AudioRecorder(Context context) {
        this.context = context;
    }

    public File getFile() {
        return new File(context.getCacheDir(), fileName);
    }

    /**
     * 开始录音，未就绪时通过 errorListener 报错
     */
    public void start() {
        final AudioRecord record = audioRecord;
        if (status != Status.STATUS_READY || record == null) {
            if (errorListener != null) {
                errorListener.onError("AudioRecord is not ready, status: " + status);
            }
            return;
        }
        final File file = getFile();
        try {
            record.startRecording();
        } catch (IllegalStateException e) {
            if (errorListener != null) {
                errorListener.onError("AudioRecord start failed: " + e.getMessage());
            }
            return;
        }
        status = Status.STATUS_START;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                int total = 0;
                // Opening the stream truncates any earlier recording with this name. An open or
                // write failure reaches errorListener on the recording thread, not on the
                // caller's.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // The limit is checked before each read, so the file can pass MAX_BYTES
                    // (1,920,000 bytes) by less than one buffer. When the loop ends on its own,
                    // status stays STATUS_START, and start keeps reporting not ready until stop is
                    // called.
                    while (status == Status.STATUS_START && total < MAX_BYTES) {
                        int read = record.read(buffer, 0, buffer.length);
                        if (read < 0) {
                            break;
                        }
                        out.write(buffer, 0, read);
                        total += read;
                    }
                } catch (IOException e) {
                    if (errorListener != null) {
                        errorListener.onError("write pcm failed: " + e.getMessage());
                    }
                }
            }
        });
        recordThread.start();
    }

    /**
     * 停止录音并等待数据写完，之后可再次 start
     */
    public void stop() {
        if (status != Status.STATUS_START) {
            return;
        }
        status = Status.STATUS_READY;
        try {
            // Joining before audioRecord.stop lets the last read and the file close finish first.
            recordThread.join();
        } catch (InterruptedException ignored) {
        }
        if (audioRecord != null) {
            audioRecord.stop();
        }
    }
}
