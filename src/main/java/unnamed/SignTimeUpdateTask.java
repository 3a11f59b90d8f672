package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinofen.phone.R;
import com.brinofen.phone.activity.GetFreePointsActivity;

public final class SignTimeUpdateTask implements Runnable {
	final GetFreePointsActivity activity;
	public SignTimeUpdateTask(GetFreePointsActivity getFreePointsActivity) {
		this.activity = getFreePointsActivity;
	}
	@Override
	public void run() {
		// The sign time is stored as a string of milliseconds, as GetFreePointsActivity reads it. The views below are changed afterwards, so this
		// must run on the UI thread.
		AppConfig.setConfig("sign_time", DateFormatter.currentTimeMillis() + "");
		((ImageView) this.activity.findViewById(R.id.imageView1)).setVisibility(View.GONE);
		TextView signedTextView = (TextView) this.activity.findViewById(R.id.textView_point);
		signedTextView.setVisibility(View.VISIBLE);
		// 显示提示信息
		signedTextView.setText(activity.getString(R.string.points_text_got));
	}
}
