/*
 * Runs one payment through a bound remote pay service. pay binds the service when needed, then a
 * worker thread waits on lock until onServiceConnected stores the interface, calls Pay with the
 * order string and posts the returned string to the caller's Handler under the given what code.
 * While the payment runs, the service can ask through payCallback to launch its own screens from
 * the stored activity. The paying flag makes a second call return false until the worker clears
 * it.
 */
package com.brinofen.phone.core.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.List;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

public class MobileSecurePayer {

	static String TAG = "MobileSecurePayer";

	/**
	 * The worker waits on this monitor and onServiceConnected notifies it once payService is set.
	 */
	Integer lock = 0;
	IAlixPay payService = null;
	boolean paying = false;
	Activity activity = null;

	/**
	 * 服务链接回调接口.
	 */
	ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			payService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			synchronized (lock) {
				payService = IAlixPay.Stub.asInterface(service);
				lock.notify();
			}
		}
	};

	/**
	 * 支付任务执行时回调接口.
	 */
	IRemoteServiceCallback payCallback = new IRemoteServiceCallback.Stub() {
		// Builds an explicit launch intent for the requested component and adds the caller's pid
		// to its extras; activity must already have been set by pay.
		public void startActivity(String packageName, String className,
				int iCallingPid, Bundle bundle) {
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			if (bundle == null)
				bundle = new Bundle();

			try {
				bundle.putInt("CallingPid", iCallingPid);
				intent.putExtras(bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.setClassName(packageName, className);
			activity.startActivity(intent);
		}

		public boolean isHideLoadingScreen() {
			return false;
		}

		public void payEnd(boolean success, String retValue) {
		}
	};

	/**
	 * Returns false with no callback while a payment is running, and false after posting an error
	 * message when binding fails; otherwise it returns true and the result arrives later on
	 * callback.
	 */
	public boolean pay(final String strOrderInfo, final Handler callback,
			final int myWhat, final Activity activity) {

		if (paying) // 防止被重复调用
			return false;

		paying = true;
		this.activity = activity;

		if (payService == null) {
			// Since API 21 a service is bound by name: the pay service that answers the action.
			Intent intent = new Intent(IAlixPay.class.getName());
			List<ResolveInfo> services = activity.getPackageManager().queryIntentServices(intent, 0);
			if (services != null && !services.isEmpty()) {
				// When several services match, the first one is used; when none match, the intent
				// stays implicit and a throw from bindService counts as not bound.
				intent.setClassName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name);
			}
			boolean bound;
			try {
				bound = this.activity.getApplicationContext().bindService(intent, serviceConnection,
						Context.BIND_AUTO_CREATE);
			} catch (RuntimeException e) {
				bound = false;
			}
			if (!bound) {
				// No pay service to wait for: the caller gets a result that is not paid.
				paying = false;
				callback.sendMessage(callback.obtainMessage(myWhat, "bind " + intent + " failed"));
				return false;
			}
		}

		new Thread(new Runnable() {
			public void run() {
				try {
					synchronized (lock) {
						// Checking payService under the lock keeps the thread from waiting when
						// the connection arrived before it started.
						if (payService == null) {
							lock.wait(); // 等待onServiceConnected返回
						}
					}
					payService.registerCallback(payCallback);

					String strRet = payService.Pay(strOrderInfo);

					// 防止重复的调用链接
					paying = false;

					payService.unregisterCallback(payCallback);
					MobileSecurePayer.this.activity.getApplicationContext()
							.unbindService(serviceConnection);
					Message msg = new Message();
					msg.what = myWhat;
					msg.obj = strRet;
					callback.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// Errors reach the caller under the same what code with the exception text as
					// obj, so the handler has to tell errors from results by their content.
					Message msg = new Message();
					msg.what = myWhat;
					msg.obj = e.toString();
					callback.sendMessage(msg);
				}
			}
		}).start();
		return true;
	}
}
