/*
 * Content observer that debounces changes. Each change drops any pending message 301 on the host's
 * handler and posts a new one one second later. Five changes 200 ms apart therefore yield a single
 * message one second after the last.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 功能:内容变化时延时1秒向handler发送消息
 */
class DelayedReloadObserver extends ContentObserver {

	/**
	 * ContentObserverRegistry实例
	 */
	final ContentObserverRegistry host;

	/**
	 * 构造函数
	 * 
	 * @param host
	 *            ContentObserverRegistry
	 * @param handler
	 *            Handler
	 */
	public DelayedReloadObserver(ContentObserverRegistry host, Handler handler) {
		super(handler);
		this.host = host;
	}

	@Override
	public void onChange(final boolean selfChange) {
		super.onChange(selfChange);
		// 处理延时msg
		host.handler.removeMessages(301);
		host.handler.sendEmptyMessageDelayed(301, 1 * 1000L);
	}
}
