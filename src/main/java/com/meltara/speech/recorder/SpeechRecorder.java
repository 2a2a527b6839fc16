/*
 * Finishes a reading recording and uploads it for the server to check. init stores the ad details,
 * whose logId tags the upload, and takes a context from AdLoadManager if none is set. stop is
 * guarded by finished and the recorder's status; it stops audioRecorder and passes the recorded
 * file to verify. verify sends a multipart request through Service.verifyVoice and maps the
 * outcome to recordListener's success, error or failed callback. audioRecorder and recordListener
 * are assigned from outside, and RecorderErrorHandler shares the finished flag.
 */
package com.meltara.speech.recorder;

import android.content.Context;

import com.meltara.speech.ad.AdLoadManager;
import com.meltara.speech.net.ApiClient;
import com.meltara.speech.net.ApiException;
import com.meltara.speech.net.ResultCallback;
import com.meltara.speech.util.AudioRecorder;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.constant.VoiceConstant;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 朗读录音：录下用户朗读的口号，结束时把录音交给服务端校验，结果回调给 recordListener
 */
public class SpeechRecorder {

    public RecordListener recordListener;
    public AdvertDistributeDetails advertDetails;
    public AudioRecorder audioRecorder;
    public Context context;
    /**
     * 本次录音已结束（已提交校验或出错），重复的 stop 不再处理
     */
    public boolean finished;

    public void init(AdvertDistributeDetails advertDetails) {
        this.advertDetails = advertDetails;
        if (context == null) {
            context = AdLoadManager.SingletonHolder.instance.getContext();
        }
    }

    /**
     * 结束录音并提交校验
     */
    public void stop() {
        AudioRecorder recorder = audioRecorder;
        // Returns early when the recording is already finished, when no recorder is set, or when
        // it is not recording. This means a second stop, or a stop after an error set finished,
        // uploads nothing.
        if (finished || recorder == null || recorder.status != AudioRecorder.Status.STATUS_START) {
            return;
        }
        finished = true;
        recorder.stop();
        verify(recorder.getFile());
    }

    /**
     * 录音文件与参数（logId）一起上传到服务端校验
     */
    public void verify(File file) {
        ApiClient apiClient = ApiClient.SingletonHolder.INSTANCE;
        HashMap<String, Object> params = new HashMap<>();
        params.put("logId", advertDetails.getLogId());
        // The params part is the JSON of buildParams' result for the logId map, sent as
        // application/json. The audio part is the raw file under the form field "audio".
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), apiClient.gson.toJson(apiClient.buildParams(params)));
        MultipartBody.Part audio = MultipartBody.Part.createFormData("audio", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        apiClient.service.verifyVoice(body, audio).enqueue(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (recordListener != null) {
                    recordListener.onRecordSuccess();
                }
            }

            @Override
            public void onError(ApiException e) {
                if (recordListener == null) {
                    return;
                }
                // 网络错误按 2001（无网络）提示，其余按服务端返回的错误码
                if (e.code == VoiceConstant.NET_ERROR_CODE) {
                    recordListener.onRecordError(2001);
                } else {
                    recordListener.onRecordFailed(e.code);
                }
            }
        });
    }
}
