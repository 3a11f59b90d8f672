/*
 * Runnable run after a connectivity broadcast. It refreshes the network state, then either records
 * the current time as the last active time or calls HSCoreService.callStopImOnline. The choice
 * depends on the current network type, the broadcast's extra, whether the type changed and the
 * time since the last activity.
 */
package unnamed;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.brinofen.phone.service.HSCoreService;

public final class ConnectivityReconnectTask implements Runnable {

	final HSCoreService service;
	final Intent intent;

	public ConnectivityReconnectTask(HSCoreService service, Intent intent) {
		this.service = service;
		this.intent = intent;
	}

	@Override
	public void run() {
		// The connection and proxy state that every request checks follow the new network.
		NetworkUtils.initNetwork(service);
		// True unless the broadcast reports lost connectivity; the extra defaults to false, so an
		// intent without it counts as connected.
		boolean noConnectivity = !intent.getBooleanExtra(
				ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		boolean currentConnect = HSCoreService.getNetworkType(service) != -1;
		// Holds whether the network type changed, whatever the name says.
		boolean isSameNetworkType = HSCoreService.isNetworkChanged(service);
		Logger.d("[NeedReconnected] type: "
				+ HSCoreService.getNetworkType(service) + ", network state: "
				+ noConnectivity + ", connect type changed: "
				+ isSameNetworkType);

		// Branches are tried in order and only the first match runs. With no current type, no
		// reported loss, no type change and last activity 25 s ago, the second branch runs; at 15
		// s ago it falls through to the last check.
		if (currentConnect && !noConnectivity) {
			HSCoreService.setLastActiveTime(service, System.currentTimeMillis());
		} else if (!currentConnect && noConnectivity
				&& !isSameNetworkType
				&& (System.currentTimeMillis() - HSCoreService
						.getLastActiveTime(service) > 20000L)) {
			/** 1.上一次无网络，2.当前是有网络，3.网络未发生切换，4.时间间隔大于20s，满足次条件需要重连 */
			Logger
					.d("this is type is 1.last disconnect 2.this have connect 3.network not changed 4.interval over 20s.");
			HSCoreService.callStopImOnline(service);
		} else if (isSameNetworkType) {
			/** 网络发生切换，需要重连 */
			Logger.d("this is type is 1.network changed.");
			HSCoreService.callStopImOnline(service);
		} else if (noConnectivity
				&& !isSameNetworkType
				&& HSCoreService.getPreviousNetworkType(service) == 0) {
			/**
			 * 上一次网络类型为Mobile，此次有网络，并且网络未发生切换，则需要再次重连
			 */
			Logger
					.d("this is type is 1.this have connect 2.network not changed 3.last network mobile.");
			HSCoreService.callStopImOnline(service);
		}
	}
}
