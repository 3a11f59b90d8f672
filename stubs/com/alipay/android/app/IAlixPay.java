/*
 * Stand-in for the payment app's service interface (com.alipay.android.app.IAlixPay).
 * The payment app is a billing host and is not rebuilt here: this plain stand-in only lets the
 * project compile against the members it calls. The real interface is served by the installed
 * payment app over a bound service.
 */
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAlixPay extends IInterface {

    void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

    void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

    /** Returns the pay result text, "resultStatus={CODE};memo={...};result={...}". */
    String Pay(String orderInfo) throws RemoteException;

    /** Local binder base; the stand-in serves in-process binders only. */
    abstract class Stub extends Binder implements IAlixPay {
        private static final String DESCRIPTOR = "com.alipay.android.app.IAlixPay";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local interface of the binder, or null when the binder is not a local one. */
        public static IAlixPay asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAlixPay) {
                return (IAlixPay) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
