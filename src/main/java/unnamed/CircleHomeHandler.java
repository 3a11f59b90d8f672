package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.CricleHomeActivity;

public final class CircleHomeHandler extends Handler {

	final CricleHomeActivity activity;
	
	public CircleHomeHandler(CricleHomeActivity cricleHomeActivity) {
		this.activity = cricleHomeActivity;
	}

	@Override
	public void handleMessage(Message msgObj) {

		switch (msgObj.what) {
		// Only this message code is handled: the activity posts it under the tips view's id. The
		// tips are hidden only when the counter tips view exists.
		case R.id.list_refresh_tips:

			if (CricleHomeActivity.getMsgCounterTips(this.activity) != null) {
				this.activity.showMsgTips(View.GONE, R.anim.msg_hide,
						false, null);
			}
			break;
		}
	}
}
