/*
 * Broadcast receiver bound to a SwitchActivity that refreshes the activity's badge when it
 * receives the message-changed or account-logout action. The check-circle-message action, and any
 * other action, leaves the activity unchanged.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinofen.phone.activity.SwitchActivity;

public class MessageChangeReceiver extends BroadcastReceiver {

    final SwitchActivity activity;
    
    public MessageChangeReceiver(SwitchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.brinofen.phone.intent.BrinofenIntent.ACTION_CHECK_CIRCLE_MESSAGE".equals(intent.getAction())) {
            // 此广播不在这里处理
        } else
        // 新消息接收通知
        if ("com.brinofen.phone.intent.BrinofenIntent.ACTION_MESSAGE_CHANGED".equals(intent.getAction()) 
                || "com.brinofen.phone.intent.BrinofenIntent.ACTION_ACCOUNT_LOGOUT".equals(intent.getAction())){
            // refreshBadge is static, so the activity stored at construction is passed to it.
            SwitchActivity.refreshBadge(activity);
        }
    }
}
