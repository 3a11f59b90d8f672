/*
 * Looks up a phone number's location off the main thread. It posts the result to the activity's
 * handler as a message with what -1, the location as obj and the number's length as arg1.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Message;

import com.brinofen.phone.activity.NumberLocationFindActivity;

public class NumberLocationTask extends AsyncTask<String, Integer, String>{

	final NumberLocationFindActivity activity;
	private int length=0;
	NumberLocationTask(NumberLocationFindActivity activity) {
		super();
		this.activity = activity;
	}
	protected String queryLocation(String... params) {
		String location=null;
		if(params!=null){
			length=params[0].length();
			location = NumberFormatter.findLocation(params[0]);
		}
		return location;
		
	}
	protected void showResult(String result) {
		Message message=new Message();
		// A fixed sentinel result is sent as null.
		if("\u672a\u77e5".equals(result))
			result=null;
		message.obj=result;
		message.arg1=length;
		message.what=-1;
		// Pending what -1 messages are dropped first, so only the newest lookup result waits in
		// the queue.
		NumberLocationFindActivity.getHandler(activity).removeMessages(-1);
		NumberLocationFindActivity.getHandler(activity).sendMessage(message);
        super.onPostExecute(result);
    }
	@Override
	protected String doInBackground(String... params) {
		return queryLocation(params);
	}
	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}
	

}
