/*
 * Holds one member row's view and finds each child view on first request, keeping it for later
 * calls. Each getter looks up its own id under getView(); if the id is not found, the field stays
 * null and the lookup repeats on the next call.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinofen.phone.R;

public class DetailViewHolder extends ViewHolder{
	
	private LinearLayout container;
	private TextView name;
	private ImageView avatar;
	private TextView detail;
	private TextView status;
	private ImageView badge;
	private TextView summary;
	
	public DetailViewHolder(View v) {
		super(v);
	}
	
	/**
	 * The lookup below happens once per holder, so recycled rows avoid repeated findViewById
	 * calls.
	 */
	public LinearLayout getContainer() {
		if (container == null) {
			container = (LinearLayout) getView().findViewById(R.id.member_contanier);
		}
		return container;
	}

	public ImageView getAvatar() {
		if (avatar == null) {
			avatar = (ImageView)getView().findViewById(R.id.member_avater);
		}
		return avatar;
	}

	public TextView getName() {
		if (name == null) {
			name = (TextView)getView().findViewById(R.id.member_name);
		}
		return name;
	}

	public TextView getSummary() {
		if (summary == null) {
			summary = (TextView)getView().findViewById(R.id.member_summary);
		}
		return summary;
	}

	public TextView getDetail() {
		if (detail == null) {
			detail = (TextView)getView().findViewById(R.id.member_detail);
		}
		return detail;
	}

	public TextView getStatus() {
		if (status == null) {
			status = (TextView)getView().findViewById(R.id.member_status);
		}
		return status;
	}
	
	public ImageView getBadge() {
		if (badge == null) {
			badge = (ImageView)getView().findViewById(R.id.member_badge);
		}
		return badge;
	}
	
}
