/*
 * Loads a rounded avatar bitmap for one contact on a background thread and stores it in the host's
 * bitmap cache under the contact's email address. doInBackground hands the contact to loadImage,
 * which picks a source by the contact's company value: the bundled logo, a file in the storage
 * cache directory (fetched over the network first when absent), or one of the configured menu
 * icons. onPostExecute notifies the host's listener only when a new bitmap was cached.
 */
package unnamed;

import com.brinofen.phone.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

class CirclePhotoLoader extends AsyncTask{

	final BitmapLoader host;
	
	CirclePhotoLoader(BitmapLoader host) {
		this.host = host;
	}
	
	/**
	 * 缓存下载或者fetch下来的位图
	 * 加载位图
	 */
	private void cacheBitmap(Context context, String email, Bitmap srcBitmap){
		// A null source, such as a failed file decode, is skipped. After rounding, the source is
		// recycled so only the rounded copy holds memory. An OutOfMemoryError is logged and
		// followed by a GC request instead of being propagated.
		if(srcBitmap != null){
			try {
				Bitmap target = BitmapUtil2.roundCorners(srcBitmap, 4f);				
				srcBitmap.recycle();
				//放到Circle缓存中去
				host.bitmapCache.put(email, target);
			} catch (Exception e) {
				Logger.error(e.getMessage());
			}catch(OutOfMemoryError e){
				Logger.error(e.getMessage());
				System.gc();
			}
		}
	}
	
	/**
	 * Accepts only 1-based positions into AppConfig.menuIcons: with five icons, "3" passes and is
	 * later read as index 2, while "0", "6" or non-numeric text returns false.
	 */
	private boolean isValidResource(String resId){
		try {
			Integer resInt = Integer.valueOf(resId);
			if(resInt >= 1 && resInt <= AppConfig.menuIcons.length){
				return true;
			}
		}catch (Exception e) {
			Logger.warn(e.toString());
		}
		return false;
	}
	
	protected Boolean loadImage(ContactInfo... params){
		try {
			ContactInfo contact = params[0];
			String email = contact.getEmailAddress();
			//检查圆形头像缓存是否存在, 不存在然后加载 (the cache is keyed by the icon url)
			Bitmap cache = host.getBitmap(email);
			// A hit returns false, so onLoaded does not notify the listener for an image that is
			// already cached.
			if(cache != null){
				return false;
			}else{
				Bitmap srcBitmap;
				// A company of "1000" uses the bundled logo, rounded as in cacheBitmap but without
				// its OutOfMemoryError handling.
				if("1000".equals(contact.getCompany())){
					srcBitmap = BitmapFactory.decodeResource(host.context.getResources(), R.drawable.logo);
					Bitmap target = BitmapUtil2.roundCorners(srcBitmap, 4f);				
					srcBitmap.recycle();
					//放到Circle缓存中去
					host.bitmapCache.put(email, target);
					return true;
				}else if("0".equals(contact.getCompany())){
					//本地缓存中存在就使用之
					if(email != null && email.length() != 0){
						String photoName = "/" + StringUtils.toCacheName(email);
						Logger.info("[CirclePhotoLoader]" + photoName);
						boolean isCacheExists = AppStorageUtils.fileExists(AppStorageUtils.cacheDir + photoName);
						if(isCacheExists){
							srcBitmap = BitmapUtil2.loadScaledFile(AppStorageUtils.cacheDir + photoName, 60, 60, BitmapUtil2.MODE_MAX);
							cacheBitmap(host.context, email ,srcBitmap);
							return true;
						}else{
							//缓存中没有,从网络下载
							byte[] fetch = SingletonFactory.getInstance(0).fetchBytes(contact.getEmailAddress(),null);
							// A failed fetch caches nothing and falls through to return false.
							if(fetch != null){
								//保存到本地缓存中去
								AppStorageUtils.saveBitmapToDir(fetch, AppStorageUtils.cacheDir, email);
								srcBitmap = BitmapUtil2.loadScaledFile(AppStorageUtils.cacheDir + photoName,60,60,BitmapUtil2.MODE_MAX);
								cacheBitmap(host.context, email, srcBitmap);
								return true;
							}
						}
					}
				}else{
					if(contact!=null && isValidResource(contact.getCompany())){
						Logger.warn("Image Resid"+AppConfig.menuIcons[Integer.valueOf(contact.getCompany())-1]);
						srcBitmap = BitmapUtil2.loadScaledFile(AppConfig.menuIcons[Integer.valueOf(contact.getCompany())-1], 60,60, BitmapUtil2.MODE_MAX);
						cacheBitmap(host.context, email, srcBitmap);
					}else{
						srcBitmap = BitmapUtil2.loadScaledFile(AppConfig.menuIcons[0], 60,60, BitmapUtil2.MODE_MAX);
						cacheBitmap(host.context, email, srcBitmap);
					}
					return true;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	protected void onLoaded(Boolean success){
		// AsyncTask runs this on the UI thread after doInBackground, so the listener is called on
		// that thread.
		if(success){
			host.listener.onImageLoaded();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Only params[0] is read.
		return loadImage((ContactInfo) params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		onLoaded((Boolean) result);
	}
}
