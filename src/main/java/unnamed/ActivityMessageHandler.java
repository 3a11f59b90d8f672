/*
 * Routes messages posted for a BaseActivity into calls on that activity, chosen by msg.what. One
 * group drives the activity's loading dialog: show, message and progress updates, and close.
 * Another unpacks a Document response and passes it to the activity's UI update. The rest turn
 * call, messaging and network events into toasts or activity callbacks, reading String or Bundle
 * payloads from msg.obj. An exception during dispatch, such as a payload of the wrong type, is
 * caught and logged rather than thrown to the looper.
 */
package unnamed;

import com.brinofen.phone.R;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brinofen.phone.activity.BaseActivity;
import com.brinofen.phone.core.voice.DeviceListener;

public final class ActivityMessageHandler extends Handler {
    /**
     * Target of every dispatched message; its loadingDialog, string resources and callbacks are
     * used directly.
     */
    final BaseActivity activity;

    public ActivityMessageHandler(BaseActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(final Message msg) {
        try {
            // This check stands apart from the else-if chain below. None of those codes is 4123,
            // so for this message the chain does nothing and only super.handleMessage follows.
            if (msg.what == 4123) {
                final int what = msg.arg1;
                final String obj = ((String) msg.obj);
                // The switch has only a default branch, so every arg1 value takes the same path.
                // arg1 goes to the dialog as its first argument and obj as its text.
                switch (what) {
                    default:
                        // The activity decides from the text whether the dialog should
                        // auto-increment.
                        final boolean isAutoIncrement = activity.isAutoIncrement(obj);
                        this.activity.loadingDialog.show(what, this.activity.getText(R.string.wait_toast),  obj, isAutoIncrement);
                        // Four known error strings each replace the shown text with a matching
                        // help text. Any other text stays as shown. obj must be non-null here, or
                        // equals throws and the outer catch logs it.
                        if (obj.equals(activity.getString(R.string.loading_errormsg_201))){
                            this.activity.loadingDialog.setMessage(this.activity.getString(R.string.login_help_message1));
                        } else if (obj.equals(this.activity.getString(R.string.loading_errormsg_203))) {
                            this.activity.loadingDialog.setMessage(this.activity.getString(R.string.login_help_message3));
                        } else if (obj.equals(this.activity.getString(R.string.loading_errormsg_202))) {
                            this.activity.loadingDialog.setMessage(this.activity.getString(R.string.login_help_message2));
                        } else if (obj.equals(this.activity.getString(R.string.loading_errormsg_204))) {
                            this.activity.loadingDialog.setMessage(this.activity.getString(R.string.notice_info));
                        }
                        break;
                }
            }
            if (msg.what == 259) {
                this.activity.loadingDialog.close();
            } else if (msg.what == 4124) {
                final String msgText = (String) msg.obj;
                final int progress = msg.arg1;
                // A null text keeps the current message, and a progress of -1 keeps the progress
                // bar. One message can therefore update either field alone.
                if (msgText != null) {
                    this.activity.loadingDialog.setMessage(msgText);
                }
                if (progress != -1) {
                    this.activity.loadingDialog.updateProgress(progress);
                }
            } else if (msg.what == 256) {
                // Declared outside the try so the finally block can release it. It stays null if
                // obj is null or the cast fails.
                Document response = null;
                try {
                    response = (Document) msg.obj;
                    if (response == null) {
                        // Returning here still runs the finally block but skips
                        // super.handleMessage at the end of the method.
                        return;
                    } else if (!response.getPath().equals("0000")) {
                        //统一数据结果返回后处理
                        String errorMessage;
                        // Reached when the response path is not "0000". A null or empty
                        // description falls back to a generic unknown-error retry text.
                        if (response.getDescription() == null || response.getDescription().length() == 0) {
                            errorMessage = "未知错误,请重试!";
                        } else {
                            errorMessage = response.getDescription();
                        }
                        this.activity.showMessage(errorMessage);
                        return;
                    }
                    // Only a response whose path is "0000" reaches the activity's UI update.
                    BaseActivity.onUpdateUI(this.activity, response);
                } catch (Exception e) {
                    // A failure in the update becomes a toast with the exception message and does
                    // not reach the outer catch.
                    e.printStackTrace();
                    this.activity.showToast(e.getMessage());
                } finally {
                    // Runs on every exit from the try, including both early returns and the
                    // exception path. The activity is always told to release the response, which
                    // may be null.
                    BaseActivity.releaseUIUpdated(this.activity, response);
                }
            } else if (msg.what == 4171) {
                this.activity.showToast("网络错误,请重试!");
            } else if (msg.what == 4170 || msg.what == 4173) {
                this.activity.showToast("未知错误,请重试!");
            } else if (msg.what == 4174) {
                final String kickoffMsg = (String) msg.obj;
                this.activity.showToast(kickoffMsg);
            } else if (msg.what == 4175) {
                final String professionInfo = (String) msg.obj;
                this.activity.showToast(professionInfo);
            } else if (msg.what == 4186) {
                final String data = (String) msg.obj;
                this.activity.showToast(data);
                // This message closes the activity after showing its text.
                this.activity.finish();
            } else if (msg.what == 8195) {
                // Codes 8195 to 8200 each forward the call id string in obj to the matching
                // call-state callback.
                this.activity.onCallAlerting((String) msg.obj);
            } else if (msg.what == 8200) {
                this.activity.onCallProceeding((String) msg.obj);
            } else if (msg.what == 8196) {
                this.activity.onCallAnswered((String) msg.obj);
            } else if (msg.what == 8197) {
                this.activity.onCallPaused((String) msg.obj);
            } else if (msg.what == 8198) {
                this.activity.onCallPausedByRemote((String) msg.obj);
            } else if (msg.what == 8199) {
                this.activity.onCallReleased((String) msg.obj);
            } else if (msg.what == 8201) {
                // From here on obj is a Bundle read under fixed com.ccp.phone keys. A missing key
                // yields null, or 0 for getInt, rather than an error.
                final Bundle bundle = (Bundle) msg.obj;
                final String call_id = bundle.getString("com.ccp.phone.callid");
                final String destionation = bundle.getString("com.ccp.phone.destionation");
                this.activity.onCallTransfered(call_id, destionation);
            } else if (msg.what == 8208) {
                final Bundle bundle = (Bundle) msg.obj;
                final String call_id = bundle.getString("com.ccp.phone.callid");
                // The reason travels as a Serializable and is cast back to DeviceListener.Reason.
                final DeviceListener.Reason reason = (DeviceListener.Reason) bundle.getSerializable("com.ccp.phone.reason");
                this.activity.onMakeCallFailed(call_id, reason);
            } else if (msg.what == 8209) {
                final Bundle bnd =(Bundle)msg.obj;
                final String call_id = bnd.getString("com.ccp.phone.callid");
                final String message = bnd.getString("com.ccp.phone.message");
                this.activity.onTextMessageReceived(call_id,message);
            } else if (msg.what == 8210) {
                final Bundle bnd = (Bundle) msg.obj;
                final int msgId = bnd.getInt("com.ccp.phone.msgid");
                final DeviceListener.ReportState reason = (DeviceListener.ReportState) bnd.getSerializable("com.ccp.phone.reason");
                this.activity.onMessageSendReport(msgId, reason);
            } else if (msg.what == 8194) {
                activity.onNetworkDisconnect();
            } else if (msg.what == 8211) {
                final Bundle bundle = (Bundle) msg.obj;
                final DeviceListener.CBState cbstate = (DeviceListener.CBState) bundle.getSerializable("com.ccp.phone.cbstate");
                final String selfphone = bundle.getString("com.ccp.phone.selfphone");
                final String destphone = bundle.getString("com.ccp.phone.destphone");
                this.activity.onCallBacking(cbstate, selfphone, destphone);
            }
            // Reached for every code that did not return early. Unknown codes do nothing except
            // reach the base handler.
            super.handleMessage(msg);
            return;
        } catch (Exception e) {
            // Catches any failure, including a ClassCastException from an unexpected payload, so
            // the message is dropped after logging.
            AppLog.error(e.getMessage());
        }
    }
}
