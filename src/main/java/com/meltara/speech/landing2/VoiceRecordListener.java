/*
 * Handles the voice button during the read-aloud step. A denied microphone permission opens a
 * dialog with texts from the config, or built-in defaults when none are configured. A tap records
 * the start time, creates the recorder's AudioRecorder on first use for 16 kHz mono 16-bit PCM,
 * starts it, shows the reading tip and enlarges the slogan. requestVerify and stop both stop the
 * recorder; requestVerify also restores the slogan scale and shows the reading view.
 */
package com.meltara.speech.landing2;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.TextView;

import com.meltara.speech.dialog.MicPermissionCancelListener;
import com.meltara.speech.dialog.MicPermissionConfirmListener;
import com.meltara.speech.dialog.MicPermissionDialog;
import com.meltara.speech.recorder.RecordListener;
import com.meltara.speech.recorder.RecorderErrorHandler;
import com.meltara.speech.recorder.SpeechRecorder;
import com.meltara.speech.util.AudioRecorder;
import com.meltara.speech.util.TipsUtil;
import com.meltara.speech.voicereadsdk.bean.resp.MicPermission;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceCustomVoiceImage;

public class VoiceRecordListener implements XlxVoiceCustomVoiceImage.VoiceListener {

    public final VoiceReadPresenter presenter;

    public VoiceRecordListener(VoiceReadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPermissionDenied() {
        final Activity contextActivity = presenter.activity;
        MicPermission permission = presenter.readPackageConfig.getMicPermissionConfig();
        int dialogFlag = MicPermissionDialog.DEFAULT_FLAG;
        // With no configured permission texts, a built-in MicPermission with four default strings
        // is used instead.
        if (permission == null) {
            permission = new MicPermission("\u9ea6\u514b\u98ce\u6388\u6743",
                    "\u9ea6\u514b\u98ce\u672a\u6388\u6743\uff0c\u4e0d\u80fd\u6717\u8bfb\u8bed\u97f3\u7ea2\u5305 \u83b7\u53d6\u5956\u52b1\uff0c\u5feb\u53bb\u6388\u6743\u5427\uff01",
                    "\u5feb\u53bb\u6388\u6743", "\u4e0d\u6388\u6743\uff0c\u4e0d\u8981\u5956\u52b1");
        }
        MicPermissionDialog dialog = new MicPermissionDialog(contextActivity);
        TextView titleView = dialog.titleView;
        // Each dialog text view is checked separately, and show runs regardless, so the dialog
        // still appears with whichever views exist filled in.
        if (titleView != null) {
            titleView.setText(permission.getTitle());
        }
        TextView tipView = dialog.tipView;
        if (tipView != null) {
            tipView.setText(permission.getTip());
        }
        TextView confirmView = dialog.confirmView;
        if (confirmView != null) {
            confirmView.setText(permission.getBtn());
        }
        TextView cancelView = dialog.cancelView;
        if (cancelView != null) {
            cancelView.setText(permission.getCancelBtn());
        }
        dialog.onConfirmListener = new MicPermissionConfirmListener(contextActivity);
        dialog.onCancelListener = new MicPermissionCancelListener();
        dialog.show();

    }

    @Override
    public void onClickStart() {
        presenter.waitView.setVisibility(View.GONE);
        // showErrorTip uses the time elapsed since this moment to choose between the
        // short-recording tip and the no-voice tip.
        presenter.startTime = System.currentTimeMillis();

        SpeechRecorder recorder = presenter.recorder;
        // Clears the finished flag of an earlier recording before a new recording starts.
        recorder.finished = false;
        // The AudioRecorder is built only on the first tap and reused afterwards; later taps skip
        // the buffer query and go straight to start.
        if (recorder.audioRecorder == null) {
            AudioRecorder audioRecorder = new AudioRecorder(recorder.context);
            recorder.audioRecorder = audioRecorder;
            audioRecorder.fileName = "xlx_voice_record.pcm";
            // 16kHz、单声道、16 位 PCM
            if ((audioRecorder.bufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)) <= 0) {
                AudioRecorder.ErrorListener errorListener = audioRecorder.errorListener;
                if (errorListener != null) {
                    String message = "AudioRecord is not available, minBufferSize: " + audioRecorder.bufferSize;
                    errorListener.onError(message);
                }
            } else {
                // Rate, channel and encoding match the buffer size query above.
                audioRecorder.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, audioRecorder.bufferSize);
                audioRecorder.status = AudioRecorder.Status.STATUS_READY;
            }
            // Installed after the buffer query, so only a listener already present could see an
            // error raised above; from here on this AudioRecorder carries a RecorderErrorHandler
            // bound to the recorder.
            recorder.audioRecorder.errorListener = new RecorderErrorHandler(recorder);
        }
        AudioRecorder audioRecorder = recorder.audioRecorder;
        if (audioRecorder != null) {
            audioRecorder.start();
        }
        RecordListener recordListener = recorder.recordListener;
        // The reading tip appears only once a record listener exists, which
        // VoiceReadPresenter.start provides.
        if (recordListener != null) {
            // Assumes the record listener is a ReadRecordCallback, which VoiceReadPresenter.start
            // installs.
            VoiceReadPresenter readPresenter = ((ReadRecordCallback) recordListener).presenter;
            TipsUtil.show(readPresenter.tipsView, readPresenter.readPackageConfig.getPageTipsConfig(), "tip_reading");
        }

        presenter.readingView.setVisibility(View.GONE);
        // The slogan grows to 110% over 300 ms while recording; requestVerify animates it back to
        // 100%.
        presenter.sloganView.animate().scaleX(1.1f).scaleY(1.1f).setDuration(300).start();


    }

    @Override
    public void requestVerify() {
        // Shows the reading view again, after onClickStart hid it, and stops the recorder so
        // capture ends before verification.
        presenter.readingView.setVisibility(View.VISIBLE);
        presenter.recorder.stop();

        presenter.sloganView.animate().scaleX(1).scaleY(1).setDuration(300).start();
    }

    @Override
    public void stop() {
        // Only stops the recorder; the slogan scale and the reading view are left as they are.
        presenter.recorder.stop();
    }

}
