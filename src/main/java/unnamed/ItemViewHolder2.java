/*
 * View holder for a call list row that looks up each child view by id on first request and keeps
 * it, so later calls for the same row skip the lookup.
 */
package unnamed;

import com.brinofen.phone.R;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder2 extends ViewHolder {

	private TextView timeView;
	private TextView nameView;
	private TextView detailView;
	private ImageView avatarView;
	private Button actionButton;

	public ItemViewHolder2(View view) {
		super(view);
	}

	public TextView getTimeView() {
		if (this.timeView == null)
			this.timeView = (TextView) getView().findViewById(R.id.callNumTxt);
		return this.timeView;
	}

	public TextView getNameView() {
		if (this.nameView == null)
			this.nameView = (TextView) getView().findViewById(R.id.callNameTxt);
		return this.nameView;
	}

	public TextView getDetailView() {
		if (this.detailView == null)
			this.detailView = (TextView) getView().findViewById(
					R.id.callDetailTxt);
		return this.detailView;
	}

	public ImageView getAvatarView() {
		if (this.avatarView == null)
			this.avatarView = (ImageView) getView().findViewById(
					R.id.iconView);
		return this.avatarView;
	}

	/**
	 * If the layout has no voiceCallBtn the result is null and is not kept, so each call repeats
	 * the lookup; the other getters behave the same way.
	 */
	public Button getActionButton() {
		if (this.actionButton == null)
			this.actionButton = (Button) getView().findViewById(
					R.id.voiceCallBtn);
		return this.actionButton;
	}

}
