/*
 * Holds the link to the voice-read remote service and to a remote listener.
 * RemoteServiceConnection fills in remoteService when the service binds and clears it on
 * disconnect. createListener hands out a VoiceAdListener proxy that forwards each callback to
 * whatever remoteListener is set at that moment. Both fields are read and written directly by
 * these paths.
 */
package com.meltara.speech.remote;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.meltara.speech.aidl.IVoiceReadRemoteService;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdRemoteListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class RemoteVoiceAdManager {

    /**
     * Initialization-on-demand holder: INSTANCE is created when SingletonHolder is first accessed,
     * and class initialization makes that happen once.
     */
    public static class SingletonHolder {
        public static final RemoteVoiceAdManager INSTANCE = new RemoteVoiceAdManager();
    }

    public IVoiceReadRemoteService remoteService;

    public VoiceAdRemoteListener remoteListener;

    /**
     * Each call is looked up by name and parameter types on VoiceAdRemoteListener and invoked on
     * remoteListener at call time, so a listener set after creation, of any class, is still reached.
     */
    public VoiceAdListener createListener() {
        return (VoiceAdListener) Proxy.newProxyInstance(
                VoiceAdListener.class.getClassLoader(),
                new Class[]{VoiceAdListener.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {

                        try {
                            // Object 类的方法由处理器自身执行
                            if (method.getDeclaringClass() == Object.class) {
                                // toString, hashCode and equals run on the handler object, not on
                                // remoteListener, so they work even with no listener set.
                                return method.invoke(this, args);
                            }

                            // 转发给远程监听器的同名方法
                            if (remoteListener != null) {
                                // With remoteListener null, the call is dropped and null is
                                // returned. A missing matching method, or an Exception thrown by
                                // the listener, is caught below, printed and also yields null, so
                                // listener exceptions never reach the caller.
                                return VoiceAdRemoteListener.class
                                        .getMethod(method.getName(), method.getParameterTypes())
                                        .invoke(remoteListener, args);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }
        );
    }

    public class RemoteServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IVoiceReadRemoteService remote;
            if (service == null) {
                remote = null;
            } else {
                // 同进程时直接使用本地对象，否则通过代理进行跨进程调用
                IInterface localInterface = service.queryLocalInterface(IVoiceReadRemoteService.DESCRIPTOR);
                // queryLocalInterface returns the service object itself when it lives in this
                // process; otherwise the binder is wrapped in a Stub.Proxy that marshals calls
                // across processes.
                remote = localInterface instanceof IVoiceReadRemoteService
                        ? (IVoiceReadRemoteService) localInterface
                        : new IVoiceReadRemoteService.Stub.Proxy(service);
            }
            remoteService = remote;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that code reading remoteService sees null until onServiceConnected runs
            // again.
            remoteService = null;
        }
    }
}
