/*
 * Shows one picture full screen for the ItemData passed under "circleMsgInfo". The picture is read
 * from a cache file named "speakPic_" plus StringUtils.toFileKey of the item's address. When that
 * file is missing, a placeholder is shown and a task is queued on the shared CircleImageLoader.
 * onResume registers this activity as the loader's listener, so onImageLoaded reads the same cache
 * file again once the loader reports. A tap on the picture closes the activity, and onDestroy
 * recycles the bitmap on screen.
 */
package com.brinofen.phone.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;

import java.io.File;

import unnamed.AppStorageUtils;
import unnamed.BitmapUtil2;
import unnamed.CircleImageLoader;
import unnamed.Document;
import unnamed.ImageLoadListener;
import unnamed.ItemData;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class PhotoZoomActivity extends BaseActivity implements
		android.view.View.OnClickListener, ImageLoadListener {

	private ImageView pictureView;
	private ItemData circleMsgInfo;
	private Bitmap placeholderBitmap;
	private ProgressBar loadingBar;
	/**
	 * Item address from which the cache file name is built. loadImage and onImageLoaded each
	 * rebuild the name from it, so both must keep the same prefix and key function.
	 */
	private String imageKey;
	private CircleImageLoader imageManager;
	
	 /**
	  * Binds the views and picks one of three states. If the cached file exists, it is shown and
	  * the spinner is hidden. If it is absent, the placeholder is shown, a download is queued and
	  * the spinner is visible. With no address, the placeholder, spinner and a toast are shown.
	  * Needs circleMsgInfo and placeholderBitmap set first, as onCreate does.
	  */
	 private void loadImage(){
		 
		 pictureView = (ImageView) findViewById(R.id.image_zoom_photo);
		 pictureView.setOnClickListener(this);
			loadingBar = (ProgressBar) findViewById(R.id.prog_circle_load_image);
			pictureView.setAdjustViewBounds(true);
			
			imageKey = circleMsgInfo.getAddress();
			if(imageKey != null && !TextUtils.isEmpty(imageKey)){

				String imageName = "speakPic_"+StringUtils.toFileKey(imageKey) ;
				
				if (AppStorageUtils.fileExists(AppStorageUtils.cacheDir
						+ File.separator + imageName )){
					
					System.gc();
					// 找到图片了，从缓存中获取
					Drawable drawable = Drawable.createFromPath(AppStorageUtils.cacheDir + File.separator + imageName);
					if (drawable==null) {
						this.finish();
					}
					Logger.debug("loading from sdcard " + imageName +".png");
					pictureView.setImageDrawable(drawable);
					loadingBar.setVisibility(View.GONE);
				}else{
					
					pictureView.setImageBitmap(placeholderBitmap);
					// Completion arrives through onImageLoaded, which hides the spinner, so it
					// stays visible until then.
					imageManager.addTask(null, circleMsgInfo, false);
					loadingBar.setVisibility(View.VISIBLE);
				}
			}else{
				pictureView.setImageBitmap(placeholderBitmap);
				loadingBar.setVisibility(View.VISIBLE);
				ToastUtil.showToast("加载图片");
			}
			
	 }
	 
	
	@Override
	public void onImageLoaded() {

		// Called by the loader through the listener set in onResume. It receives no image; it
		// checks this item's cache file again. If the file is still absent, the spinner is kept
		// visible.
		if (imageKey != null && !TextUtils.isEmpty(imageKey)) {
			String imageName = "speakPic_"+StringUtils.toFileKey(imageKey);

			Logger.debug("this image saveName " + imageName);
			if (AppStorageUtils.fileExists(AppStorageUtils.cacheDir
					+ File.separator + imageName)) {

				System.gc();
				// 找到图片了，从缓存中获取
				Drawable drawable = Drawable.createFromPath(AppStorageUtils.cacheDir + File.separator + imageName);
				if (drawable == null) {
					this.finish();
				}
				//删除正在加载的任务，如果有
				if (imageManager != null && circleMsgInfo != null) {
					// Drops the loader task keyed by the item's label once its file is on disk.
					imageManager.removeTask(circleMsgInfo.getLabel());
				}
				Logger.debug("loading from sdcard " + imageName +".png");
				if (drawable != null && pictureView != null) {
					pictureView.setImageDrawable(drawable);																	
					loadingBar.setVisibility(View.GONE);
				}
			} else if (loadingBar != null) {
				loadingBar.setVisibility(View.VISIBLE);
			}			
		}
	}
	
	@Override
	public void onClick(View v) {
			pictureView.setBackgroundDrawable(null);
			this.finish();

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden and lets the window resize if it appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.circle_image_zoom_activity);
		imageManager = CircleImageLoader.getInstance(getApplicationContext());
		Logger.debug("PhotoZoomActivity is  "+imageManager.toString());
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			Object obj = bundle.getSerializable("circleMsgInfo");
			if (obj != null && obj instanceof ItemData) {
				circleMsgInfo = (ItemData) obj;
			}
			 // Optional thumbnail bytes, decoded and shown while the full picture downloads.
			 // Without them, the application's "icon_circle_load_image" bitmap is used instead.
			 byte[] data =  (byte[]) bundle.getSerializable("Thumbnailurl");
			 if (data	 != null) {
				 placeholderBitmap = BitmapUtil2.decodeBytes(data);
			}		
		}
		// Without an item there is nothing to load, so the activity closes before loadImage reads
		// it.
		if (circleMsgInfo == null) {
			this.finish();
			return;
		}
		if (placeholderBitmap==null) {
			placeholderBitmap = PhoneApplication.getInstance().getBitmap("icon_circle_load_image");
		}
		loadImage();
	}

	@Override
	protected void onUpdateUI(Document doc) {

	
		
	}

	@Override
	protected void onDestroy() {
		// Detaches the bitmap from the view before recycling it, so the view is never left drawing
		// a recycled bitmap.
		if (pictureView != null && pictureView.getDrawable() != null) {
			Bitmap bitmap = ((BitmapDrawable)pictureView.getDrawable()).getBitmap();
			pictureView.setImageDrawable(null);
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		pictureView = null;
		loadingBar= null;
        System.gc();
		super.onDestroy();
	}



	@Override
	protected void onResume() {
		// Registers this activity as the shared loader's listener every time it returns to the
		// foreground.
		if (imageManager !=null) {
			imageManager.setListener(null);
			imageManager.setListener(this);
		}
		super.onResume();
	}
     
}
