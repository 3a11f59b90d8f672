/*
 * A pull-to-refresh container: a header inflated in initialize is added at index 0 and hidden
 * behind a negative top padding, and a pull shows it by scrolling the whole layout.
 * onInterceptTouchEvent takes the gesture after a downward move of more than 7 px while the header
 * is visible and the list is at its top. onTouchEvent then scrolls by the drag distance through
 * handleScroll, which switches state between 0 and 1 against refreshThreshold. On release in state
 * 1 with a refresh listener, the view enters state 2, scrolls to -headerHeight and calls loadMore;
 * otherwise it scrolls back to 0. reset and cancelRefresh return to state 0 and scroll back, and
 * the StateListener hears setMode while dragging, stop on refresh and start on return. initialize
 * must run before touches arrive, because isHeaderVisible reads the header.
 */
package com.brinofen.phone.views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import unnamed.DensityUtil;
import unnamed.ProgressListener2;
import unnamed.PullDownListener;
import unnamed.ScrollAnimator;
import unnamed.StateListener;

/**
 * 下拉刷新 请继承此类加入适合应用的组件
 */
public class XPullDownView extends LinearLayout implements ProgressListener2 {
	private ViewGroup header;		// 头部控件
	private int direction = 0;	// 滚动方向: 1 表示向上滚动； 2 表示向下滚动
	private int state = 0;	// 当前的状态: 0 待命；1 待松开刷新；2、3 刷新中
	private float downY;												// 按下时的y值
	private boolean pulling = false;
	private Context context;
	private final Handler handler = new Handler();
	/**
	 * Compared with the top of the header's visible rectangle: a top below this value means the
	 * header is pulled far enough to refresh on release.
	 */
	private int refreshThreshold = 50;							// 下拉距离到这个值则松开手后自动会刷新
	/**
	 * The pull distance that is hidden, and also the cap on scrolling.
	 */
	private int headerHeight;				// 头部高度
	private Rect visibleRect = new Rect();	// 可见区域
	private float lastY;					// 最后一个y值
	private ScrollAnimator scrollTask;		// 滑动动画
	private PullDownListener refreshListener;
	private AbsListView listView;
	private StateListener pullListener;	
    
	public XPullDownView(Context context) {
		super(context);
		initContext(context, null);
	}
	
	public XPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContext(context, attrs);
	}
	
	private void initContext(Context context, AttributeSet attrs) {
		this.context = context;
	}
	
	
	
	/**
	 * The parent size passed is 0; a positive layout height is used exactly, otherwise the height
	 * is unspecified so the header reports its natural height.
	 */
	public void measureHeader(View header) {
		ViewGroup.LayoutParams params = header.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 
				0, params.width);
		int lpHeight = params.height;
		int childHeightSpec;
		
		if (lpHeight > 0) {
			childHeightSpec = 
					MeasureSpec.makeMeasureSpec(lpHeight, 
							MeasureSpec.EXACTLY);
		}
		else {
			childHeightSpec = 
					MeasureSpec.makeMeasureSpec(0,
							MeasureSpec.UNSPECIFIED);
		}
		
		header.measure(childWidthSpec, childHeightSpec);
	}
	
	protected void reset() {
		// 设置状态   
		state = 0;
		pulling = false;
		direction = 0;
		// Scrolls back with an animation rather than jumping.
		animateScrollTo(0);	
       //系统停止等待状态
       if(this.pullListener !=null) this.pullListener.start();			
	}
	
    protected final void scrollToY(int y) {
    	scrollTo(0, y);
    }
    
	/**
	 * y is downY - lastY, negative while pulling down. It is capped at
	 * -headerHeight. Scrolling happens only while the header's visible top is above 0. The return
	 * value is not used by the caller.
	 */
	private boolean handleScroll(Rect rect) {
		boolean handled = false;
		int scrollerLen = getScrollY();	// 获取滚动长度
		// 设置距离
		int y = Math.round(downY - lastY);
		int repY = y;
		
		if (repY < 0 && headerHeight < Math.abs(repY)){
			repY = -headerHeight;
		}
		
		// 负数向上滚动
		if (rect.top > 0) {
			//如果是向上拉动
			if(this.pullListener !=null) this.pullListener.setMode(headerHeight - rect.top);
			this.scrollToY(repY);	
		}
	
		// 判断状态下一状态的条件 
		if (y != 0) {
			
			// Crossing the threshold in either direction flips the state, so pulling back above it
			// before release cancels the pending refresh.
			if (state == 0 && rect.top < refreshThreshold) {
				// 进入待松开状态
				state = 1;
			}
			else if (state == 1 && rect.top >= refreshThreshold) {
				// 进入待上拉状态
				state = 0;
			}
		}
		
		if (scrollerLen != y) {
			// 如果滚动发生
			handled = true; 
		}
		return handled;
	}
	
	private void setupHeader(int headerResource, int maxPullDip) {
		if (header == null) {
	        LayoutInflater inflater = LayoutInflater.from(this.context);
			header = (ViewGroup) inflater.inflate(headerResource , null);
			
			if (header != null) {
				addView(header, 0, new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, 
						LayoutParams.WRAP_CONTENT));
				
				measureHeader(header);
				// Without maxPullDip, half of the header's measured height is used.
				headerHeight = header.getMeasuredHeight() / 2;
			}
		}
		
		if (maxPullDip > 0) {
			//指定最大高度
			headerHeight = DensityUtil.dipToPx(this.context, maxPullDip);	
			//指定下拉
			refreshThreshold = DensityUtil.dipToPx(this.context, maxPullDip / 3);
		}
		
        // The negative top padding hides headerHeight pixels of the header above the layout.
        setPadding(0, -headerHeight, 0, 0);	        
	}
	
	/**
	 * True with no list, with an empty list, or when the first row is at the top. It is false when
	 * position 0 is first but no child view exists yet.
	 */
	private boolean isListAtTop() {
		boolean listReady = false;
		if (listView == null) {
			listReady = true;
		}
		else if (listView.getCount() == 0) {
			listReady = true;
		}
		else if (listView.getFirstVisiblePosition() == 0){
	        final View firstVisibleChild = listView.getChildAt(0);
	        if (firstVisibleChild != null) {
	        	listReady = 
		        		(firstVisibleChild.getTop() >= listView.getTop()) ||
		        		firstVisibleChild.getTop() == 0;
	        }
		}
        
        return listReady;
	}
	
	/**
	 * 设置头部高度
	 * @param headerResource
	 */
	public final void initialize(int headerResource, int maxPullHeight) {
		setupHeader(headerResource, maxPullHeight);
		reset();
	}
	
	/**
	 * 设置ListView,这个ListView一般是本控件的子元素
	 */
	public void setListView(AbsListView listView) {
		this.listView = listView;
	}
	
   
    public final void setOnRefreshListener(PullDownListener refreshListener) {        
    	this.refreshListener = refreshListener;
    }

    public final void setPullListener(StateListener pullListener) {
        this.pullListener = pullListener;
    }
	
    /**
     * 子类可通过覆盖此方法来修改刷新时界面上的显示
     */
	protected void startRefreshing(boolean fromUser) {
		state = 2;
        if(this.pullListener !=null)
        	this.pullListener.stop();	 
		// Only a user-started refresh scrolls the header fully into view.
		if (fromUser) {
			animateScrollTo(-headerHeight);	
		}
	}
	
    /**
     * Cancels any running animator so two never fight over the scroll; no animator is posted when
     * the view is already at destY.
     */
    protected final void animateScrollTo(int destY) {
    	if (scrollTask != null) {
    		scrollTask.cancel();
    	}
    	
    	if (getScrollY() != destY) {
    		scrollTask = new ScrollAnimator(this, handler, 
        		getScrollY(), destY);
        	handler.post(scrollTask);
    	}
    }
    
    /**
     * 头部控件是否可见
     * @return
     */
    protected boolean isHeaderVisible() {
    	Rect visibleRect = new Rect();
    	header.getLocalVisibleRect(visibleRect);
    	// Compares the header's visible top with headerHeight.
    	return visibleRect.top <= headerHeight;
    }
    
	public final void cancelRefresh() {
		if (state != 0) {
			reset();
		}
	}
	


	@Override
	public void onProgress(int progress) {
		// Applies each progress value directly as the scroll y.
		scrollToY(progress);
	}

	/**
	 * 是否正在刷新
	 * @return
	 */
	public final boolean isRefreshing() {
		return state == 2 ||
				state == 3;
	}
	
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = true;
		int action = ev.getAction();
		// While refreshing, intercepted stays true, so children receive no touches.
		if (isRefreshing()) {

		}
		else {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (isHeaderVisible() && 
						isListAtTop()) {
					downY = ev.getY();
					lastY = downY;
					pulling = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				 if (!isHeaderVisible() || 
						!isListAtTop()) {
						break;
					}
				float y = ev.getY();
				float diff = y - lastY;
				
				// A move of more than 7 px downward starts the pull; lastY is not updated on
				// smaller moves, so slow drags add up until they pass the slop.
				if (diff > 7 && isHeaderVisible()) {
					lastY = y;
					pulling = true;
					direction = 2;
				}
				else if (diff <  0) {
					direction = 1;
				}
				break;
			default:
				break;
			}
			// Returns true only once pulling has started, handing the rest of the gesture to
			// onTouchEvent.
			intercepted = pulling;
		}
		
		return intercepted;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		boolean handled = true;
		
		// While refreshing, every event is consumed and ignored.
		if (isRefreshing()) {			
		}
		else {
			handled = false;
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (isHeaderVisible() && 
					isListAtTop()) {
					downY = ev.getY();
					lastY = downY;
					// This press reaches here only when no child took it, so the pull starts at
					// once.
					pulling = true;
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:	
				if (pulling) {
					pulling = false;
					//设置状态
					if (state == 1 &&
							refreshListener != null) {
						startRefreshing(true);
						refreshListener.loadMore();						
					}
					else{
						if(this.pullListener !=null)
								this.pullListener.start();
						animateScrollTo(0);
					}
					
					handled = false;	
					break;
				}
				break;
			case MotionEvent.ACTION_MOVE:	
				float diff = ev.getY() - lastY;
				int newDirection = 0;
				if (diff > 0) {
					newDirection = 2;
				}
				else if (diff <  0) {
					newDirection = 1;
				}
				
				// The direction set in onInterceptTouchEvent is kept for the whole gesture; moves
				// the other way are not handled.
				boolean directionOk = newDirection == direction ||
						newDirection == 0;
				if (pulling && directionOk) {
					header.getLocalVisibleRect(visibleRect);
					// lastY is updated before handleScroll, which then scrolls by the total drag
					// since downY.
					lastY = ev.getY();
					handleScroll(visibleRect);
					handled = true;
				}
				else {
					handled = false;
				}
				break;
			}
		}
		return handled;
	}
}
