package com.brinofen.phone.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.brinofen.phone.adapter.AdvertisementAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.AdvertiseHandler;
import unnamed.AdvertiseRunnable;
import unnamed.AppStorageUtils;
import unnamed.StringPair;

/**
 * 圈子列表上方的广告轮播: 每个广告项(StringPair, extra 为本地图片路径)一页,
 * 定时由 AdvertiseRunnable 翻到下一页, AdvertiseHandler 在主线程设置当前页.
 */
public class AdvertiseView {
	/** 翻页间隔(秒) */
	private static final int SCROLL_SECONDS = 5;

	public ViewPager viewPager;
	public List imageViews;
	public int currentItem = 0;
	public Handler handler;

	private Context context;
	private AdvertisementAdapter adapter;
	private ScheduledExecutorService scheduledExecutor;

	public AdvertiseView(Context context, ViewPager viewPager, List items) {
		this.context = context;
		this.viewPager = viewPager;
		this.handler = new AdvertiseHandler(this);
		setEntries(items);
	}

	/**
	 * Builds one page per item whose image file exists, and shows the first page.
	 */
	public void setEntries(List items) {
		ArrayList views = new ArrayList();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				StringPair item = (StringPair) items.get(i);
				if (item == null || !AppStorageUtils.fileExists(item.extra)) {
					continue;
				}
				Bitmap bitmap = BitmapFactory.decodeFile(item.extra);
				if (bitmap == null) {
					continue;
				}
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageBitmap(bitmap);
				views.add(imageView);
			}
		}
		synchronized (viewPager) {
			imageViews = views;
			currentItem = 0;
		}
		if (adapter == null) {
			adapter = new AdvertisementAdapter(views);
			viewPager.setAdapter(adapter);
		} else {
			adapter.setImageViews(views);
			adapter.notifyDataSetChanged();
		}
		viewPager.setCurrentItem(0);
	}

	public void startScheduledExecutor() {
		// Nothing to turn with fewer than two pages.
		if (scheduledExecutor != null || imageViews == null || imageViews.size() < 2) {
			return;
		}
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutor.scheduleAtFixedRate(new AdvertiseRunnable(this), SCROLL_SECONDS, SCROLL_SECONDS, TimeUnit.SECONDS);
	}

	public void stopScheduledExecutor() {
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdownNow();
			scheduledExecutor = null;
		}
	}

	/**
	 * Stops the timer and frees the page bitmaps; the view is not used afterwards.
	 */
	public void release() {
		stopScheduledExecutor();
		handler.removeCallbacksAndMessages(null);
		synchronized (viewPager) {
			recycleImages();
			imageViews = null;
		}
		if (adapter != null) {
			adapter.setImageViews(null);
			adapter.notifyDataSetChanged();
		}
		context = null;
	}

	private void recycleImages() {
		if (imageViews == null) {
			return;
		}
		for (int i = 0; i < imageViews.size(); i++) {
			ImageView imageView = (ImageView) imageViews.get(i);
			Drawable drawable = imageView.getDrawable();
			imageView.setImageDrawable(null);
			if (drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}
}
