/*
 * Applies the result of a number location lookup to the location field of the lookup screen. A
 * non-null msg.obj is the location text and msg.arg1 is compared with the current length of the
 * typed number, so results for a number the user has since changed can be dropped. Handling is
 * synchronized on the handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.brinofen.phone.activity.NumberLocationFindActivity;

public final class NumberLocationHandler extends Handler {
	final NumberLocationFindActivity activity;
	
	public NumberLocationHandler(NumberLocationFindActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		synchronized(this) {
			//非空的msg.obj为属地文字
			if(msg.obj != null) {
				// The result is kept only if the number is at least as long as arg1, and only
				// fills an empty location field, so an earlier result is not overwritten.
				if(msg.arg1<=NumberLocationFindActivity.getPhoneNumberEditText(activity).getText().toString().length()){
					if(NumberLocationFindActivity.getNumberLocationEditText(activity).getText().toString().length() <= 0)
						NumberLocationFindActivity.getNumberLocationEditText(activity).setText((String)msg.obj);
				}else{
					// The number is now shorter than arg1, for example a 7-digit lookup returning
					// after the user deleted down to 5 digits, so the field is cleared.
					NumberLocationFindActivity.getNumberLocationEditText(activity).setText("");
				}
			}else{
				// A failed lookup clears the field only if it was for the current length; failures
				// for other lengths leave it alone.
				if(NumberLocationFindActivity.getPhoneNumberEditText(activity).getText().toString().length() == msg.arg1) {
						NumberLocationFindActivity.getNumberLocationEditText(activity).setText("");
				}
			}
		}
	}
}
