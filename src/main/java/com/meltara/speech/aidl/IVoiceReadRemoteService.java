/*
 * Binder interface for the remote voice-read service, written in the form of generated AIDL code.
 * Stub is the local implementation registered under DESCRIPTOR, and Proxy wraps a binder that came
 * from another process.
 */
package com.meltara.speech.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * 远程语音广告服务的 binder 接口（按 aidl 生成代码的形式手写）
 */
public interface IVoiceReadRemoteService extends IInterface {

    String DESCRIPTOR = "com.meltara.speech.voicereadsdk.IVoiceReadRemoteService";

    abstract class Stub extends Binder implements IVoiceReadRemoteService {

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it in the same
            // process returns the stub itself and no Proxy is needed.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * 跨进程时的代理
         */
        public static class Proxy implements IVoiceReadRemoteService {

            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
