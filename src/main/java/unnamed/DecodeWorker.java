package unnamed;

import android.graphics.Bitmap;

/**
 * The image loader's worker thread: takes the newest queued picture off the stack (waiting while
 * it is empty), reads it from the file cache or downloads it, keeps it in the memory cache and
 * tells the loader's handler. Pictures of other members (isOther) are not resized. Ends when the
 * loader is stopped.
 */
final class DecodeWorker implements Runnable {

	final CircleImageLoader loader;

	DecodeWorker(CircleImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		while (true) {
			MemberEntry entry;
			synchronized (loader.taskStack) {
				while (loader.taskStack.isEmpty() && !loader.stopped) {
					try {
						loader.taskStack.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (loader.stopped) {
					return;
				}
				entry = (MemberEntry) loader.taskStack.pop();
				// A removed task keeps its stack entry but loses its pending mark.
				if (loader.pendingKeys == null || !loader.pendingKeys.contains(entry.name)) {
					continue;
				}
			}
			ItemData item = entry.member;
			Bitmap bitmap = loader.loadBitmap(!entry.selected, item.getSign() != null ? item.getSign() : item.getAddress());
			synchronized (loader.lock) {
				if (bitmap != null && loader.memoryCache != null) {
					loader.memoryCache.put(entry.name, bitmap);
				}
			}
			synchronized (loader.taskStack) {
				if (loader.pendingKeys != null) {
					loader.pendingKeys.remove(entry.name);
				}
			}
			if (bitmap != null) {
				loader.handler.sendEmptyMessage(0);
			}
		}
	}
}
