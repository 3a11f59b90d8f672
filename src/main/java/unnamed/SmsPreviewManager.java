/*
 * Shows a single SMS preview view as a dimmed, centered overlay window and keeps it in step with
 * the messages to display. show wakes the screen, sets the shared layout parameters, builds the
 * view on first use and loads the messages, then either schedules the window add through the
 * handler or updates the layout in place. hide removes the view and resets the state, so the next
 * show starts fresh.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class SmsPreviewManager {
    ScreenDisplaySmsView previewView = null;
    public int viewTop = 0;

    private static SmsPreviewManager instance;
    /**
     * Created lazily on the first call; later calls return the same manager, so the view and
     * layout params are shared.
     */
    public static SmsPreviewManager getInstance() {
        if (instance == null)
            instance = new SmsPreviewManager();
        return instance;
    }
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    /**
     * Set when a delayed add is scheduled and reset by clearAddPending or hide, so a second show
     * in that gap schedules no further add.
     */
    private boolean addPending;
    private Handler handler = new PreviewHandler(this);

    static void clearAddPending(SmsPreviewManager manager) {
        manager.addPending = false;
    }

    public void updatePreview(int folderId,long[] messageIds) {
        if(previewView != null) {
            try {
                previewView.loadMessages(folderId,messageIds);
                windowManager.updateViewLayout(previewView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void show(Context context,int folderId,long[] messageIds) {
        show(context,null,folderId,messageIds);
    }
    public void show(Context context,Window window,int folderId,long[] messageIds) {
        if(windowManager == null) {
            windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        }
        // A new lock is made on each call and held for 15 * 1000 ms, so it releases itself after
        // 15 seconds.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Zephyr");
        wakeLock.acquire(15 * 1000);

        // viewTop changes only when a window is given; otherwise it keeps its previous value,
        // starting at 0.
        if(window != null) {
            Rect rect = new Rect();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            viewTop = rect.top;
        }
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        layoutParams.dimAmount = 0.7f;
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER;

        if(previewView == null) {
            previewView = new ScreenDisplaySmsView(context, handler);
        }

        try {
            previewView.loadMessages(folderId,messageIds);
            Logger.error("location show in windowns ...");
            // When the view is not on screen and no add is pending, message 2 goes to the handler
            // after 250 ms; otherwise the layout is updated in place.
            if (!previewView.isShown() && !addPending) {
                Logger.info("[SMSPreviewUtils] smsPreview is preparation is added to the window above ..");
                Message msg = handler.obtainMessage(2);
                handler.sendMessageDelayed(msg, 250);
                addPending = true;
            } else {
                Logger.info("[SMSPreviewUtils] smsPreview is preparation is ready to update view date..");
                windowManager.updateViewLayout(previewView, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only a shown view is removed and dropped; a view not yet shown, and addPending, stay as they
     * are.
     */
    public void hide() {
        if(previewView != null && previewView.isShown()) {
            windowManager.removeView(previewView);
            previewView = null;
            addPending = false;
        }
    }
}
