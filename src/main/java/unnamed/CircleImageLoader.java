/*
 * Loads item pictures as bitmaps, reading them from a file in the cache directory or downloading
 * and saving them first. addTask pushes entries onto a shared task stack and wakes a thread
 * waiting on it; the constructor starts a daemon thread running a DecodeWorker over this loader.
 * getCachedBitmap reads a small in-memory LRU cache under its own lock. When decodeFile resizes,
 * it records a display height that getTargetSize returns. shutdown empties everything and drops
 * the shared instance, so the next getInstance builds a fresh loader.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * 异步获取图片
 * 
 */
public class CircleImageLoader {

	private Context context;

	/**
	 * Display heights keyed by saved file name, written by decodeFile when resizing and read by
	 * getTargetSize.
	 */
	public HashMap<String, Integer> sizes = new HashMap<String, Integer>();

	/**
	 * Monitor that getCachedBitmap holds while reading memoryCache.
	 */
	final byte[] lock = new byte[] {};

	ImageLoadListener listener;

	/**
	 * Zero until getTargetWidth first computes it.
	 */
	private int targetWidth;

	boolean stopped;

	/**
	 * Shared loader created by getInstance and cleared by shutdown.
	 */
	private static CircleImageLoader instance;

	@SuppressWarnings("rawtypes")
	Stack taskStack = null;

	/**
	 * Keys currently queued, so the same picture is not queued twice.
	 */
	Set<String> pendingKeys = null;

	@SuppressWarnings("rawtypes")
	public LruBitmapCache memoryCache = null;

	final Handler handler = new ImageLoaderHandler(this);

	/**
	 * Null before the thread starts and after shutdown; addTask starts a new thread when it finds
	 * null.
	 */
	private Thread decodeThread;

	public CircleImageLoader(Context context) {

		this.context = context;

		// Collections are created before the thread starts, so they exist when it runs.
		initCollections();

		startDecodeThread();

	}

	/**
	 * 获取异步实例
	 * 
	 * @return
	 */
	public static CircleImageLoader getInstance(Context currentContext) {
		// Only the context of the call that creates the instance is kept; later calls get that
		// loader whatever context they pass.
		if (instance == null) {
			instance = new CircleImageLoader(currentContext);
		}
		return instance;
	}

	/**
	 * 初始化collections
	 * 
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void initCollections() {
		if (taskStack == null) {
			taskStack = new Stack();
		}

		if (pendingKeys == null) {
			pendingKeys = new HashSet<String>();
		}

		if (memoryCache == null) {
			// Each collection is created only when null, so repeated calls keep existing contents.
			this.memoryCache = new LruBitmapCache(12); // Cache Capacity 12;
		}

	}

	/**
	 * 启动图片下载线程
	 */
	private void startDecodeThread() {
		// Needed because shutdown sets pendingKeys and memoryCache to null and a later addTask
		// restarts through here.
		initCollections();
		// Starts a thread only when none is recorded; stopped is reset first so a loader shut down
		// earlier runs again.
		if (decodeThread == null) {
			stopped = false;
			DecodeWorker worker = new DecodeWorker(this);

			Thread thread = new Thread(worker);
			thread.setDaemon(true);
			thread.setName("image-loader");
			this.decodeThread = thread;

			thread.start();
		}
	}

	/**
	 * 取得长度
	 * 
	 * @return int
	 */
	public int getTargetWidth() {
		// Screen width minus 40 dp, cached after the first positive result; if screenWidth gives
		// 1080 and dpToPx gives 120, the width is 960.
		if (targetWidth <= 0) {
			targetWidth = (DensityUtil.screenWidth(context, 1))
					- DensityUtil.dpToPx(context, 40);
		}
		return targetWidth;
	}

	/**
	 * 同步读取缓存
	 * 
	 * @param cacheKey
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Bitmap getCachedBitmap(final String cacheKey) {

		Bitmap result = null;

		synchronized (lock) {
			if (this.memoryCache != null) {
				// A key mapped to null is removed so containsKey fails and addTask can queue it
				// again; a miss, or a null cache after shutdown, returns null.
				if (this.memoryCache.containsKey(cacheKey)) {
					result = (Bitmap) this.memoryCache.get(cacheKey);
					if (result != null) {
						Logger.debug("[CircleAysnImageLoader]loading from cache "
								+ cacheKey);
						return result;
					} else {
						this.memoryCache.remove(cacheKey);
					}
				}

			}
		}

		return null;
	}

	/**
	 * 获取网络图片
	 * 
	 * @param isResize
	 * @param resource
	 * @return
	 */
	public Bitmap loadBitmap(boolean isResize, String resource) {

		Bitmap bitmap = null;

		if (resource == null || StringUtils.isEmpty(resource))
			return null;

		try {

			// The name is speakPic_ plus the url's hash, the same form as the key addTask builds.
			String saveName = buildCacheName(resource);

			Logger.debug("this image saveName " + saveName);

			// An existing file is decoded without network; otherwise a download is tried only when
			// external storage is mounted, and null results when neither holds or fetchBytes
			// returns null.
			if (AppStorageUtils.fileExists(AppStorageUtils.cacheDir
					+ File.separator + saveName)) {

				// 从文件进行读取
				Logger.debug("loading from sdcard " + saveName);

				bitmap = decodeFile(context, saveName, isResize);
			} else if (AppStorageUtils.isExternalStorageMounted()) {

				// 重新下载
				RequestHandler2 manager = SingletonFactory.getInstance(0);

				byte[] data = manager.fetchBytes(resource, null);

				if (data != null) {

					if (saveName != null && saveName.length() > 0) {
						AppStorageUtils.saveBitmapToFile(data,
								AppStorageUtils.cacheDir + File.separator
										+ saveName);
					}

					// Decoded from the file just written, so if saving failed decodeFile finds no
					// file and returns null.
					bitmap = decodeFile(context, saveName, isResize);

					return bitmap;
				}

			}

		} catch (OutOfMemoryError e) {
			Logger.debug("[CircleAysnImageLoader]OOM:" + e.getMessage());
			return null;
		} catch (Exception e) {
			Logger.debug("[CircleAysnImageLoader]Exception:" + e.getMessage());
			e.printStackTrace();
			return null;
		}

		return bitmap;

	}

	/**
	 * <p>
	 * Title: decodeFile
	 * </p>
	 * <p>
	 * Description: 读取已保存的图片，需要时记录按目标宽度缩放后的显示高度
	 * </p>
	 * 
	 * @param savePath
	 *            保存的文件名
	 * @return Bitmap
	 */
	private Bitmap decodeFile(Context context, String savePath, boolean isResize) {

		long time = SystemClock.uptimeMillis();

		if (savePath == null)
			return null;

		Bitmap bitmap = null;
		Drawable d = null;

		try {

			// 检测保存文件是否存在
			if (!AppStorageUtils.fileExists(AppStorageUtils.cacheDir
					+ File.separator + savePath)) {
				return bitmap;
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// First pass reads only the header for the original width and height, without
				// allocating pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory
						.decodeFile(AppStorageUtils.cacheDir + File.separator
								+ File.separator + savePath, options);

				// Obtain original size
				int oWidth = options.outWidth;
				int oHeight = options.outHeight;

				options.inJustDecodeBounds = false;

				// 直接从文件中读取出Bitmap
				d = Drawable.createFromPath(AppStorageUtils.cacheDir + File.separator + File.separator
						+ savePath);

				bitmap = BitmapUtil2.drawableToBitmap(d);

				if (bitmap == null) {
					return bitmap;
				} else {
					// Without resize the bitmap is returned and no height is recorded.
					if (!isResize)
						return bitmap;
				}

				int dstWidth = getTargetWidth();

				Logger.debug("[CircleAsynImageLoader] this image dstweidth "
						+ dstWidth);

				int dstHeight;

				// Integer arithmetic: a 600 x 400 picture with a 960 target gives 400 * 960 / 600
				// = 640; a header width of 0 throws and the catch returns null.
				dstHeight = (int) (Math.floor(oHeight * dstWidth / oWidth));

				long usageBytes = bitmap.getRowBytes() * bitmap.getHeight();
				long kb = usageBytes / 1024;

				Logger.debug("Time taken: " + (SystemClock.uptimeMillis() - time)
						+ " ms. Memory used for scaling: " + kb + " kb. ");

				// Stored under the saved file name, so getTargetSize must be asked with that name.
				sizes.put(savePath, dstHeight);

			}

		} catch (Exception e) {
			Logger.debug(e.getMessage());
			bitmap = null;
		} catch (OutOfMemoryError e) {
			Logger.debug(e.getMessage());
			System.gc();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 向堆栈添加加载新任务
	 * 
	 * @param url
	 * @param data
	 * @param isOther
	 */
	@SuppressWarnings("unchecked")
	public void addTask(String url, ItemData data, boolean isOther) {

		Logger.debug("[CircleAysnImageLoader] add url " + data);

		// Restarts the worker after shutdown cleared it.
		if (decodeThread == null) {
			startDecodeThread();
		}

		MemberEntry entry = new MemberEntry();
		entry.member = data;
		entry.selected = isOther;

		// The picture is fetched from its mid url, else its picture url; the screens look it up under
		// "speakPic_" and that url's hash.
		String picUrl = data == null ? null : data.getSign() != null ? data.getSign() : data.getAddress();
		// Items with neither url are dropped without queuing.
		if (picUrl == null) {
			return;
		}

		String key = "speakPic_" + StringUtils.hash(picUrl);

		entry.name = key;

		synchronized (taskStack) {
			// While more than 20 tasks wait, the top entry, the one most recently pushed, is
			// removed with its key; after the push at most 21 remain.
			while (taskStack.size() > 20) {
				MemberEntry removed = (MemberEntry) taskStack.lastElement();
				taskStack.remove(removed);
				pendingKeys.remove(removed.name);
			}

			// A key already queued or already cached is skipped; notify wakes one thread waiting
			// on the stack.
			if (!pendingKeys.contains(key) && !memoryCache.containsKey(key)) {
				taskStack.push(entry);
				pendingKeys.add(key);
				taskStack.notify();
			}
		}

	}

	/**
	 * 设置事件监听
	 * 
	 * @param listener
	 */
	public void setListener(ImageLoadListener listener) {
		this.listener = listener;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	/**
	 * 停止异步下载工作并关闭线程
	 */
	public void shutdown() {

		// Recycles cached bitmaps and empties the queue before the collections are dropped.
		clearCache();

		synchronized (taskStack) {
			// Set under the stack monitor with notifyAll, so a thread waiting on the stack wakes
			// and can see the flag.
			this.stopped = true;
			taskStack.notifyAll();
		}

		// Only the thread reference is dropped; a later addTask starts a new thread through
		// startDecodeThread.
		if (this.decodeThread != null) {
			try {
				Thread theThread = decodeThread;
				decodeThread = null;

				Logger.debug("[CircleAysnImageLoader] mDecodeThread : "
						+ decodeThread);
			} catch (Exception e) {
			}
		}

		// clearCache must not run again before a restart, since it reads these fields;
		// startDecodeThread rebuilds them.
		this.pendingKeys = null;

		this.memoryCache = null;

		instance = null;
	}

	/**
	 * 从堆栈中移除Task
	 * 
	 * @param cacheKey
	 */
	public void removeTask(final String cacheKey) {
		// Blank keys and a shut-down loader are ignored; only the key is forgotten, the entry
		// stays on the stack, and addTask can queue that key again.
		if (cacheKey != null && !"".equals(cacheKey.trim())
				&& pendingKeys != null) {
			if (pendingKeys.contains(cacheKey)) {
				pendingKeys.remove(cacheKey);
				Logger.debug("[CircleAysnImageLoader] remove task key from tsask queue");
			}
		}
	}

	/**
	 * 返回图片显示的高
	 * 
	 * @param key
	 * @return
	 */
	public int getTargetSize(String key) {
		// -2 means no height was recorded for the key, for example when the picture was decoded
		// without resize.
		if (sizes != null && key != null && sizes.get(key) != null)
			return sizes.get(key);
		else
			return -2;

	}

	/**
	 * 清空缓存
	 */
	@SuppressWarnings("unchecked")
	public void clearCache() {
		// Held on the stack monitor so addTask cannot queue while the stack and key set are
		// emptied.
		synchronized (taskStack) {
			pendingKeys.clear();
			taskStack.clear();
			for (String key : (Set<String>) memoryCache.keySet()) {
				Bitmap ref = (Bitmap) memoryCache.get(key);

				if (ref != null) {
					// Cached bitmaps are recycled, so a caller still holding one must not draw it
					// afterwards.
					ref.recycle();
				}
			}
			memoryCache.clear();
		}
	}

	/**
	 * 
	 * <p>
	 * Title: buildCacheName
	 * </p>
	 * <p>
	 * Description:
	 * </p>根据Uri的哈希值，生成文件存储名
	 * 
	 * @param uri
	 *            String
	 * @return String
	 */
	public String buildCacheName(String uri) {
		String filename;
		// Null or empty uri gives an empty name; otherwise the speakPic_ form matching addTask's
		// keys.
		if (uri == null || uri.length() == 0) {
			filename = "";
		} else {
			StringBuilder fnBuilder = new StringBuilder(48);
			fnBuilder = fnBuilder.append("speakPic").append("_")
					.append(StringUtils.hash(uri));

			filename = fnBuilder.toString();
			fnBuilder = null;
		}
		return filename;
	}

	public boolean isStopped() {
		return stopped;
	}

}
