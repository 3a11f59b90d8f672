/*
 * An on/off switch drawn from three bitmaps: an on background, an off background and a thumb.
 * Touches move position; onDraw shows the on background once position reaches half the on bitmap's
 * width. While a finger is down the thumb is centred under it; otherwise it sits at the left edge
 * of onRect or offRect, depending on checked. When the gesture ends, checked is decided by the
 * same half-width rule, and the listener is called only if setListener ran and the state changed.
 * setChecked changes the state without calling the listener.
 */
package com.brinofen.phone.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brinofen.phone.R;

import unnamed.Logger;
import unnamed.SwitchListener;

public class SlipButton extends View implements View.OnTouchListener {
	/**
	 * When false, onTouch returns false and ignores every event. setEnabled only stores this flag
	 * and does not call the View version.
	 */
	private boolean enabled = true; 		// 是否启用了开关事件
	
	/**
	 * Consumed by the next onDraw, which moves position to the on side and clears it.
	 */
	public boolean animateOn = false; 		// 下次绘制时将游标置于开启位置
	public boolean checked = false;			// 当前的ON/OFF的状态
	
	private boolean touching = false; 		// 是否正在触击滑动块	
	public float downX = 0;
	
	/**
	 * An x in view pixels taken from the touch, or the on bitmap's width after setChecked(true).
	 */
	public float position = 0; 				// 游标滑动到的位置
	private Rect offRect, onRect;			 // 游标在关闭/开启时的区域
	private String key;
	
	private SwitchListener listener; 		// 开关状态修改监听器
	private boolean hasListener = false;
	public SlipButton(Context context) {
		super(context);
		init();
	}
	
	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		// 载入图片资源 
		onBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.interaction_set_on);
		
		offBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.interaction_set_off);
		
		
		thumbBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.interaction_set_thumb);
		
		// 游标区域
		offRect = new Rect(0, 0, thumbBitmap.getWidth(),thumbBitmap.getHeight());
		// 拉下游标到ON的区域
		onRect = new Rect(offBitmap.getWidth() - thumbBitmap.getWidth(), 0,
				offBitmap.getWidth(), thumbBitmap.getHeight());
		
		setOnTouchListener(this);
	}
	
	public void setListener(String key, SwitchListener listener) {
		this.key = key;
		this.hasListener = true;
		this.listener = listener;
	}
	
	public void setChecked(boolean value) {
		if (value) {
			animateOn = true;
			checked = true;
			// onDraw picks the on background only when position is at least half the on bitmap's
			// width. Using the full width therefore always shows "on".
			position = onBitmap.getWidth();
		}
		else {
			animateOn = false;
			checked = false;
			position = 0;
		}
		
		this.refreshDrawableState();
	
		invalidate();
	}

	public boolean isChecked() {
		return checked;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A new Matrix and Paint are allocated on every draw; the identity matrix draws the
		// background at the origin.
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x = 0;
		if (animateOn == true) {
			position = onBitmap.getWidth();
			animateOn = false;
		}
		// 画背景
		if (position < (onBitmap.getWidth() / 2)) 
			canvas.drawBitmap(offBitmap, matrix, paint);	// 画出关闭时底图
		else 
			canvas.drawBitmap(onBitmap, matrix, paint); 	// 画出打开时底图
		
		// 画游标
		if (touching) { 									// 如果正在触摸中
			// For example, with an on width of 100 and a thumb of 40, a position of 70 gives x =
			// 50, and the clamp below caps x at 60.
			if (position >= onBitmap.getWidth()) 
				x = onBitmap.getWidth() - thumbBitmap.getWidth()/2;	// 减去游标1/2的长度
			else 
				x = position - thumbBitmap.getWidth()/2;		
		}
		else { 												// 手指离开的时候
			Logger.e("NowChoose:" + checked);
			if(checked)
			{
				x = onRect.left;
			}else{
				x = offRect.left;
			}
		}
		
		// Keeps the whole thumb inside the background.
		if (x < 0) 
			x = 0; 
		else if (x > onBitmap.getWidth() - thumbBitmap.getWidth())
			x = onBitmap.getWidth() - thumbBitmap.getWidth();
		
		canvas.drawBitmap(thumbBitmap, x, 0, paint);  // 画出游标
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!enabled) {
			return false;
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: 
			// 滑动
			if (event.getX() > onBitmap.getWidth() || event.getY() > onBitmap.getHeight()) 
				return false;
			
			touching = true;
			downX = event.getX();
			position = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			position = event.getX();
			break;
		case MotionEvent.ACTION_UP: {
			touching = false;
			boolean oldChecked = checked;
			// A release decides by the finger's x; the cancel branch below uses the last stored
			// position instead.
			if (event.getX() >= onBitmap.getWidth() / 2) 
				checked = true;
			else 
				checked = false;
			
			if(hasListener && oldChecked != checked) {
				listener.onSwitchChanged(key, checked);
			}
			
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		default:
			touching = false;
			boolean oldChecked = checked;
			if (position >= onBitmap.getWidth() / 2) 
				checked = true;
			else 
				checked = false;
			
			if(hasListener && oldChecked != checked) {
				listener.onSwitchChanged(key, checked);
			}
			
			break;
		}
		
		// Every handled event redraws, so the thumb follows the finger during moves.
		invalidate(); // 重画控件
		return true;
	}
	
	// 开启时的底图，关闭时的底图，游标
	private Bitmap onBitmap, offBitmap, thumbBitmap;
	
	@Override
	public void setEnabled(boolean value) {
		if (value) {
			enabled = true;
		}
		else {
			enabled = false;
		}
	}
}
