/*
 * Shows a LocationView as a floating window through WindowManager and lets the user drag it. show
 * adds the view at the last saved position, the touch listener attached there leads to onTouch,
 * and onTouch moves the window with each gesture. When the finger lifts, the position is saved to
 * SharedPreferences for the next show. show must run before onTouch, since it creates shownView
 * and prefs.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class DraggableOverlay {

    public WindowManager windowManager;

    private Context context;

    /**
     * Static, so every instance shares and overwrites the same layout parameters.
     */
    public static LayoutParams params = new LayoutParams();

    // 位置显示的view
    View locationView = null;

    // 被显示的view
    public View shownView = null;

    private float rawX = 0;
    private float rawY = 200;
    private float downX = 0;
    private float downY = 0;
    /**
     * Set to 0 on down, 2 on move and 1 on up.
     */
    private float touchState = 0;

    public int statusBarHeight = 0;

    private SharedPreferences prefs;

    public DraggableOverlay(Context context) {
        super();
        this.context = context;
        this.windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
    }

    private void updateLayout(View view, boolean isUp) {

        // The window's top-left corner is the touch point on screen minus the touch offset inside
        // the view: rawX 300 with downX 40 gives x 260.
        params.x = (int) (rawX - downX);
        params.y = (int) (rawY - downY);

        // 更新悬浮窗控件布局
        windowManager.updateViewLayout(shownView, params);

        if (isUp) {// 抬起手指后，保存最后的点击位置
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("location_x", params.x);
            editor.putInt("location_y", params.y);
            // commit writes synchronously, so the saved position is already on disk when the drag
            // ends.
            editor.commit();
        }

    }

    public void show(Context context, Window window, String locationStr,
                     boolean isExitRunning) {

        // 如果被显示的view已经存在，那么直接return
        if (shownView != null && shownView.isShown()) {
            return;
        }

        // Mode 0 is private mode; without saved values the window starts at 130, 140.
        prefs = this.context.getSharedPreferences("location_config", 0);
        // 设置view显示位置
        rawX = prefs.getInt("location_x", 130);
        rawY = prefs.getInt("location_y", 140);

        locationView = new LocationView(this.context, locationStr,
                isExitRunning);
        locationView.setOnTouchListener(new TouchForwardListener(this));


        shownView = locationView;// 将其赋值给被显示view


        Logger.e("location show in windowns ...");

        // 记录状态栏的高度
        if (window != null) {
            Rect frame = new Rect();
            window.getDecorView().getWindowVisibleDisplayFrame(frame);
            // The top of the visible frame is recorded as the status bar height; with a null
            // window the earlier value stays.
            statusBarHeight = frame.top;
        }

        // 设置其他属性
        params.type = LayoutParams.TYPE_PHONE;
        params.flags = LayoutParams.FLAG_KEEP_SCREEN_ON
                | LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;

        params.format = PixelFormat.RGBA_8888;
        params.alpha = 80;

        // 将gravity设置为左上角
        params.gravity = Gravity.TOP | Gravity.LEFT;

        params.x = (int) rawX;
        params.y = (int) rawY;

        // Adds the new view with the shared params; the saved position was copied into x and y
        // just above.
        windowManager.addView(locationView, params);

    }

    public boolean isShowing() {
        return shownView == null ? false : shownView.isShown();
    }

    public boolean onTouch(MotionEvent event, View view) {

        rawX = event.getRawX();
        // Shifts the raw Y up by a fixed 25 dp, converted to pixels, rather than by
        // statusBarHeight.
        rawY = event.getRawY()
                - DensityUtil.dipToPx(context, 25.0F);


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下
                touchState = 0;
                // 获取相对悬浮窗view的落点坐标
                downX = event.getX();
                downY = event.getY();

                Logger.debug("startX" + downX + "  ,startY" + downY);

                break;

            case MotionEvent.ACTION_MOVE:
                // 移动
                touchState = 2;
                // 刷新位置
                updateLayout(view, false);
                break;

            case MotionEvent.ACTION_UP:
                // 抬起
                touchState = 1;

                updateLayout(view, true);

                // 重置
                downX = downY = 0;
                break;
        }

        // Always consumes the event, including actions not handled above.
        return true;
    }

    public void dismiss() {
        // Removes the view only while it is shown; shownView itself is kept.
        if (shownView != null && shownView.isShown()) {
            windowManager.removeView(shownView);
        }
    }

}
