/*
 * Broadcast receiver tied to one activity; each intent it receives goes to
 * BaseActivity.handleReceiver along with that activity and the context.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinofen.phone.activity.BaseActivity;

public class ActivityReceiver extends BroadcastReceiver{
	
	final BaseActivity activity;

	public ActivityReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent data) {
		BaseActivity.handleReceiver(activity, context, data);
	}

}
