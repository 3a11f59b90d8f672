/*
 * Draws a vertical strip of index strings from a resource array and reports touches on it to an
 * IndexListener. The constructor loads the array and a hint bitmap and seeds the stored width and
 * height from the application's screen size. onMeasure replaces those values only when the parent
 * gives an exact size. dispatchTouchEvent maps the touch y to a slice, stores it in choose and
 * invalidates, and onDraw highlights that slice. Both paths read mode: in mode 1 a bitmap replaces
 * the first entry, and in mode 2 the height is split into one fewer slice and the first entry is
 * never selected.
 */
package com.brinofen.phone.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;

import unnamed.IndexListener;

/**
 * 字母列表控件，将字母表渲染为一个具有触摸功能的列表
 */
public class MyLetterListView extends View
{
    /**
     * Set on press and cleared on release or cancel; onDraw uses it to pick the shaded or the
     * transparent background.
     */
    public boolean touching = false;
	/**
	 * Any value other than 1 or 2 leaves the touch index at -1, so no touch selects anything.
	 */
	public int mode = 1;	// 1 表示首项绘制为提示图标； 2 表示跳过首项
	private Bitmap hintBitmap;
    // 索引项目
    private String[] letters = null;
    // 选中项的字符序号
    int choose = -1;
    Paint paint = new Paint();
    // 监听器
    private IndexListener onTouchingLetterChangedListener;
    /**
     * These defaults are replaced by the screen size in the constructor and by exact measure specs
     * later; onDraw lays out with these stored values, not with getHeight().
     */
    private int measuredHeight = 800;
    private int measuredWidth = 80;
    
    private BitmapFactory.Options options;
    public void setMode(int mode)
    {
        this.mode = mode;
    }
    public MyLetterListView(Context context)
    {
        this(context, null);
    }
    

    public MyLetterListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        letters = context.getResources().getStringArray(R.array.index1);
        options = new BitmapFactory.Options();
        // With inJustDecodeBounds false the decode returns the full bitmap, not just its
        // dimensions.
        options.inJustDecodeBounds = false;	
        hintBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.w_new_contact_drag_hint,options);
        measuredWidth = PhoneApplication.getInstance().getScreenWidth();
        measuredHeight = PhoneApplication.getInstance().getScreenHeight();
    }
    
    /**
     * Only an EXACTLY spec updates the stored width; AT_MOST and UNSPECIFIED keep the
     * screen-derived value as it is.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
   
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
        	measuredWidth = specSize;
        } 
   
        return measuredWidth;
    }
       
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
   
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
        	measuredHeight = specSize;

        } 
   
        return measuredHeight;
    }
    
    /**
     * 为SideBar设置字母索引上触摸事件监听
     *
     * @param onTouchingLetterChangedListener
     */
    public void setListener(IndexListener onTouchingLetterChangedListener)
    {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final IndexListener listener = onTouchingLetterChangedListener;
        int index = -1;
        if(mode == 1)
        {
             // Slices are equal fractions of the view height; for example, height 800, 27 entries
             // and y 100 give 100/800*27 = 3.375, which truncates to index 3.
             index = (int) (y / getHeight() * letters.length); // 索引序号
        }else if(mode == 2) 
        {
        	// The same slice maths over one fewer row, matching onDraw, and shifted by one, so the
        	// top slice selects letters[1]. letters[0] can never be chosen here, and a y at or
        	// below the bottom edge gives letters.length, which the range check drops.
        	index = (int) (y / getHeight() * (letters.length - 1)) + 1; // 索引序号
        }

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                // 按下和屏幕滑动要做一样的操作
                touching = true;
                // onSelected fires only when the slice changes, so moving inside one slice does
                // not repeat it. With no listener set, choose is left unchanged and no highlight
                // appears.
                if (oldChoose != index)
                {
                    if (index >= 0 && index < letters.length && listener != null)
                    {
                        listener.onSelected(letters[index]);
                        choose = index;
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (oldChoose != index)
                {
                    if (index >= 0 && index < letters.length && listener != null)
                    {
                        listener.onSelected(letters[index]);
                        choose = index;
                        invalidate();
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling clears both the highlight and the shaded background.
                touching = false;
                choose = -1;
                invalidate();
                break;
        }

        // Returns true for every event so the view keeps the rest of the gesture; moves beyond
        // either end produce out-of-range indices that the checks above drop.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // 画背景，按下时显示阴影，否则完全透明
        if( touching )
        {
        	canvas.drawColor(Color.parseColor("#7FD6D9DE"));
        }
        else
        {
        	canvas.drawColor(Color.parseColor("#00000000"));
        }
        int step = -1 ;
        if(mode == 1)
        {
        	// Integer division leaves slack at the bottom: 800 / 27 = 29, so the last mode 1
        	// baseline falls at 29 * 27 = 783.
        	step = measuredHeight / letters.length;
        }else if(mode == 2)
        {
            step = measuredHeight / (letters.length-1);
        }
     
    	// 每个分区显示一个字母
        for (int i = 0; i < letters.length; i++)
        {
            paint.setAntiAlias(true);
            // The text size in pixels is chosen from the stored height, not from the screen
            // density.
            if(measuredHeight <= 480)
            {
            	paint.setTextSize(8);
            }else if(measuredHeight > 854){
            	paint.setTextSize(24);
            }else
            {
            	paint.setTextSize(16);
            }
            
            if (i == choose)
            {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            } else
            {
                paint.setColor(this.getResources().getColor(R.color.a_share_index_text_color));
            }   
    
            // 水平居中
            float xPos = (measuredWidth - paint.measureText(letters[i])) / 2   ;
            float yPos =  -1;
            if(mode == 1)
            {
            	// In mode 1 each entry sits on the bottom edge of its slice, so entry 0 sits at
            	// one step and not at 0.
            	yPos =  step * ( i + 1 ) ;
            }else if(mode == 2)
            {
            	yPos =  step * i ;
            }

            
            if(i ==0 && mode == 1)
            {
            	// The hint bitmap is placed relative to the width of "W": a quarter of that width
            	// left of the centred x, and two thirds of a step above the baseline.
            	int wWidth = (int) paint.measureText("W");
            
            	canvas.drawBitmap(hintBitmap, xPos- (wWidth/4), yPos - ((2*step  )/3),paint);
            }else
            {
            	 // 画字母
                canvas.drawText(letters[i], xPos, yPos, paint);
            }
           
       
            // Reset clears the colour, text size and fake bold, so the highlight style of the
            // chosen entry does not carry over to the entries drawn after it.
            paint.reset();
        }

    }
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	 // Each dimension comes from the helpers above, which also store it for onDraw.
    	 setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

}
