/*
 * Runnable that turns an error code into user feedback on SMSDetailListActivity. It reads a media
 * name from the given string resource, picks a title and message by code, and shows them with
 * AddressValidator.showAlert. Code -1 shows a short toast instead of the alert.
 */
package unnamed;

import android.content.res.Resources;
import android.widget.Toast;

import com.brinofen.phone.activity.SMSDetailListActivity;

/**
 * 功能:根据错误码显示错误提示
 */
public final class ErrorToastRunnable implements Runnable {
    /**
     * SMSDetailListActivity实例
     */
    final SMSDetailListActivity activity;

    /**
     * 错误码
     */
    final int errorCode;
    /**
     * 资源文件ID
     */
    final int messageResId;

    /**
     * 构造函数
     * 
     * @param sMSDetailListActivity
     *            SMSDetailListActivity
     * @param messageId
     *            int 资源文件ID
     * @param errorId
     *            int 错误代码
     */
    public ErrorToastRunnable(final SMSDetailListActivity sMSDetailListActivity, final int messageId, final int errorId) {
        this.activity = sMSDetailListActivity;
        this.messageResId = messageId;
        this.errorCode = errorId;
    }

    @Override
    public void run() {
        String title = null;
        String message = null;
        final Resources res = activity.getResources();
        // The media name is loaded before the switch, so messageResId must name a valid string
        // even for code -4, whose texts do not use it.
        final String mediaName = res.getString(messageResId);

        switch (errorCode) {
            case -4: {
                title = res.getString(2131427728);
                message = res.getString(2131427730);
                break;
            }
            case -3: {
                title = res.getString(2131427725, mediaName);
                message = res.getString(2131427729, mediaName);
                break;
            }
            case -2: {
                title = res.getString(2131427727, mediaName);
                message = res.getString(2131427726, mediaName);
                break;
            }
            case -1: {
                Toast.makeText(activity, res.getString(2131427726, mediaName), Toast.LENGTH_SHORT).show();
                // Returning here skips the alert below.
                return;
            }
            default:
                // Any code outside -4 to -1, such as 0 or 1, throws IllegalArgumentException and
                // shows nothing.
                throw new IllegalArgumentException("unknown error " + errorCode);
        }
        AddressValidator.showAlert(activity, title, message);
    }
}
