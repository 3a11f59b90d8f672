/*
 * A transparent SurfaceView that draws one bitmap rotated and shifted vertically, driven as a
 * StateListener. setMode(percent) places and turns the bitmap according to a pull amount; stop()
 * starts a continuous spin on the Handler; start() ends the spin and hands a RotateAnimator the
 * move from the current offset back up to minus the bitmap height. The bitmap is decoded when the
 * surface is created and recycled when it is destroyed, so every drawing path checks it for null.
 * All steps run through the one Handler, and the animator reaches the view's angle and drawing
 * through the public static helpers.
 */
package com.brinofen.phone.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brinofen.phone.R;

import unnamed.PlayMode;
import unnamed.RotateAnimator;
import unnamed.StateListener;

public class RotateView extends SurfaceView implements SurfaceHolder.Callback, Runnable, StateListener {

	private SurfaceHolder holder;
	
	private Paint paint;
	
	private Bitmap bitmap  ;
	
	/**
	 * The offset used in the last frame; start() animates from it.
	 */
	private float translationY = 0;
	
	private RotateAnimator rotateTask;
	
	/**
	 * The resting offset used by run and setMode; minus the bitmap height puts the bitmap just
	 * above the top edge.
	 */
	private int baseY = 0 ;
	
	private int stopOffset = 0;
	
	/**
	 * Degrees; repeat mode keeps adding to it and draws it modulo 360.
	 */
	private int angle = 0;
	
	private Handler handler = new Handler();
	
	private Matrix matrix = null;
	
	private PlayMode mode = PlayMode.single;

	/**
	 * run returns at once when this is false, so a callback that is already posted after
	 * stopAnimation draws nothing.
	 */
	private boolean running = false;
	
	public RotateView(Context context) {
		super(context);
		init();
	}

	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	// 供动画任务读取和修改角度、绘制帧
	public static int getAngle(RotateView view) {
		return view.angle;
	}

	public static int addAngle(RotateView view, int delta) {
		return view.angle += delta;
	}

	public static void drawFrame(RotateView view, int angle, float translationY) {
		view.drawFrame(angle, translationY);
	}

	private void drawFrame(int angle, float translationY) {
		Canvas canvas = holder.lockCanvas();
		
		canvas.drawColor(Color.TRANSPARENT);
		// CLEAR wipes every pixel of the previous frame; SRC then makes the bitmap replace pixels
		// rather than blend with them.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);
		// 清除背景
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		if(bitmap!=null){
			matrix.setRotate(angle, bitmap.getWidth()/2 , bitmap.getWidth()/2);
			// The rotation is applied first and the translation after it, so the shift stays
			// vertical on screen whatever the angle.
			matrix.postTranslate(0, translationY);		
			canvas.drawBitmap(bitmap, matrix, paint);
		}
		holder.unlockCanvasAndPost(canvas);
		
		this.translationY = translationY;
	}

	private void startAnimation(PlayMode mode) {
		// Clears any pending spin and animator first, so only one loop keeps posting itself.
		stopAnimation();
		running = true;
		this.mode = mode;
		handler.post(this);
	}
	
    private void init() {
        holder = getHolder();
        holder.addCallback(this);
        setZOrderOnTop(true);
        // Keeping the surface on top with a translucent format lets the views beneath show through
        // the cleared pixels.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        
        paint = new Paint();
        paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		
		// 设置屏幕一直亮
        setKeepScreenOn(true);
        
        matrix = new Matrix();
    }


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {	
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.carrot_icon); 
		// Both offsets start at minus the bitmap height, hiding it; a spin that was requested
		// before the surface existed resumes here.
		this.translationY = baseY = -bitmap.getHeight();
		if (running) {
			handler.post(this);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
		
        handler.removeCallbacks(this);
        if (rotateTask != null) {
            rotateTask.stop();
        }
		
	}

	@Override
	public void start() {
		stopAnimation();
		
		if (bitmap != null) {
			// Moves from the current offset up to minus the bitmap height; nothing moves while the
			// bitmap is not loaded.
			animateTranslation(-angle, translationY, -bitmap.getHeight());
		}
	}

	@Override
	public void stop() {
		startAnimation(PlayMode.repeat);
	}


	public void stopAnimation() {
		running = false;
        handler.removeCallbacks(this);
        if (rotateTask != null) {
            rotateTask.stop();
        }
    }
	
    public void animateTranslation(int angle, float translationY, float desY) {
        if (rotateTask != null) {
            rotateTask.stop();
        }
        
        // When the offset is already at the target, no new animator is posted; the old one has
        // already been stopped.
        if (translationY != desY) {
        	rotateTask = new RotateAnimator( this, handler, translationY, desY );
        	handler.post(rotateTask);
		}
    }

	@Override
	public void run() {
	    if(!running) return ;
	    
		switch (mode) {
		case single:
			// Single mode draws one frame and does not post itself again.
			drawFrame(-angle, baseY );
			if (-angle<stopOffset) {
			}
			break;
		case repeat:
			// Adds 20 degrees every 2 ms; for example, 350 becomes 370, which is drawn as 10.
			angle = angle + 20;
			drawFrame(angle % 360, baseY);	
			handler.postDelayed(this, 2);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据下拉距离设置位置和角度
	 */
	@Override
	public void setMode(int percent) {
		if (bitmap != null) {
			// For example, percent 150 gives baseY = 100 - bitmap height and angle (150*10) % 360
			// = 60, drawn as -60. Any spin is stopped before the frame is drawn.
			baseY = Math.round(percent/1.5f) - bitmap.getHeight();
		}
		
		angle = (percent*10)%360;
		stopAnimation();
		drawFrame(-angle, baseY);
	}
	
}
