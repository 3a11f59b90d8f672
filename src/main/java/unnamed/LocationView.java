/*
 * Inflates a one-line view showing the city that NumberFormatter.getLocation finds for a phone
 * number, and hides itself when the result equals the mailbox display name string. A null location
 * leaves visibility unchanged. Unless flag is true, it posts message 2 to its LocationHandler
 * 10001 ms later.
 */
package unnamed;

import com.brinofen.phone.R;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LocationView extends LinearLayout {
	Handler handler;
	private Context context;
	private LayoutInflater inflater;

	public LocationView(Context context, String s, boolean flag) {
		super(context);
		handler = new LocationHandler(this);
		this.context = context;
		inflater = LayoutInflater.from(context);

		View view = inflater.inflate(R.layout.location_info_output, null);
		TextView textview = (TextView) view.findViewById(R.id.location_info_text);
		addView(view);
		String location = NumberFormatter.getLocation(s);
		AppLog.d((new StringBuilder(
				"[LocationView]this phone number in city :")).append(location)
				.toString());
		
		if (location != null) {
			if (!this.context.getResources().getString(R.string.mailbox_display_name).equals(location)) {
				textview.setText(location);
				setVisibility(View.VISIBLE);
			} else {
				setVisibility(GONE);
			}
		}
		
		if (!flag) {
			Message message = handler.obtainMessage(2);
			handler.sendMessageDelayed(message, 10001L);
		}
	}
}
