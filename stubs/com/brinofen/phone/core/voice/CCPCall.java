/*
 * Stand-in for the entry class of the VoIP SDK that the app ships re-packaged under
 * com.brinofen.phone.core.voice. The SDK itself is outside code that no registry serves; this is
 * a small plain replacement written from the app's calls, not the SDK. It places no real calls:
 * it answers every request with the callbacks the app waits for, on one worker thread (the real
 * SDK also calls back off the UI thread), in the order the requests were made.
 */
package com.brinofen.phone.core.voice;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class CCPCall {

    /** Told once the SDK is ready (then createDevice may be called) or could not start. */
    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    private static Context context;
    private static ExecutorService worker;

    private CCPCall() {
    }

    /** Starts the SDK; the listener hears onInitialized from the SDK's thread. */
    public static void init(Context ctx, final InitListener listener) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitialized();
            }
        });
    }

    /**
     * Gives the device that places and takes calls. The params are the account keys
     * ccp_key_ip, ccp_key_port, ccp_key_sid, ccp_key_pwd, ccp_key_subid, ccp_key_subpwd, ccp_key_useragent.
     */
    public static Device createDevice(String capabilityToken, DeviceListener listener, Map<String, String> params) {
        return new Device(context, listener, params);
    }

    static synchronized void post(Runnable task) {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "ccp-sdk");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        worker.execute(task);
    }
}
