/*
 * Title bar click listener that sends action 1 for the text button and action 2 for the image
 * button to the activity's static handler; other views are ignored.
 */
package unnamed;

import com.brinofen.phone.R;

import android.view.View;

import com.brinofen.phone.activity.BaseActivity;

public final class TitleBarClickListener implements View.OnClickListener {
	
	final BaseActivity activity;
	
	public TitleBarClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.titleTxtBtn:
			BaseActivity.handleTitleAction(activity, 1);
			break;
		case R.id.titleImageBtn:
			BaseActivity.handleTitleAction(activity, 2);
			break;
		}
	}

}
