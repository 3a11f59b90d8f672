/*
 * Caches the child views of one message list row, looking each one up by id in the wrapped view on
 * its first request and returning the cached view after that. The three icon getters also set
 * their bitmap from AppConfig during that first lookup, so the image is assigned once per holder
 * and not on every call.
 */
package unnamed;

import com.brinofen.phone.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 消息条目视图容器
 * 
 */
public class MessageViewHolder extends ViewHolder {

	private TextView titleView;

	private TextView timeView;

	private ImageView avatarView;

	private TextView contentView;

	private TextView countView;

	private ImageView unreadIcon;

	private ImageView attachmentIcon;

	private ImageView signIcon;

	public MessageViewHolder(View view) {
		super(view);
	}

	public TextView getTitleView() {
		if (titleView == null) {
			// The title is the view with id phone_number in the row layout.
			titleView = (TextView) getView().findViewById(
					R.id.phone_number);
		}
		return titleView;
	}

	public TextView getTimeView() {
		if (timeView == null) {
			timeView = (TextView) getView().findViewById(
					R.id.date_time);
		}
		return timeView;
	}

	public ImageView getAvatarView() {
		if (avatarView == null) {
			avatarView = (ImageView) getView().findViewById(R.id.avatar);
		}
		return avatarView;
	}

	public TextView getContentView() {
		if (contentView == null) {
			contentView = (TextView) getView().findViewById(
					R.id.short_message);
		}
		return contentView;
	}

	public TextView getCountView() {
		if (countView == null) {
			countView = (TextView) getView().findViewById(
					R.id.display_number);
		}
		return countView;
	}

	public ImageView getUnreadIcon() {
		if (unreadIcon == null) {
			unreadIcon = (ImageView) getView().findViewById(
					R.id.flag_view);
			// Set only on the first lookup; later calls return the cached view without setting the
			// bitmap again.
			unreadIcon.setImageBitmap(AppConfig.getBitmap("icon_sms_unread"));
		}
		return unreadIcon;
	}

	public ImageView getAttachmentIcon() {
		if (attachmentIcon == null) {
			attachmentIcon = (ImageView) getView().findViewById(
					R.id.attachment_flag);
			attachmentIcon.setImageBitmap(AppConfig
					.getBitmap("icon_sms_attachment"));
		}
		return attachmentIcon;
	}

	public ImageView getSignIcon() {
		if (signIcon == null) {
			signIcon = (ImageView) getView().findViewById(
					R.id.g_flag);
			// As with the other icons, the bitmap is loaded once per holder at the first lookup.
			signIcon.setImageBitmap(AppConfig.getBitmap("icon_x_sign"));
		}
		return signIcon;
	}
}
