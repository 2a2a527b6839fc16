/*
 * Bound service that returns one empty IVoiceReadRemoteService.Stub, the same binder instance for
 * every client that binds.
 */
package com.meltara.speech.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.meltara.speech.aidl.IVoiceReadRemoteService;

/**
 * SDK 的远程服务，RemoteVoiceAdManager.RemoteServiceConnection 绑定它
 */
public class VoiceReadRemoteService extends Service {

    public final IBinder binder = new IVoiceReadRemoteService.Stub() {
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
