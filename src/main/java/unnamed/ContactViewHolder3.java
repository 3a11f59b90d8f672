/*
 * Holds the child views of one list row and finds them lazily. Each getter looks its view up by id
 * on first use and caches it in a field. A second set of accessors gives the same views role names
 * used by call and contact rows; each one delegates to a lazy getter, so both names return the
 * same view object. The public fields can also be assigned directly, and a non-null field is
 * returned without any lookup.
 */
package unnamed;

import com.brinofen.phone.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContactViewHolder3 extends ViewHolder {

	public TextView title;
	public ImageView avatar;
	public TextView subtitle;
	public TextView extra1;
	public TextView extra2;
	public ImageView badge;
	public TextView date;
	public TextView time;
	public TextView count;
	public ImageView icon;
	public LinearLayout container;
	public LinearLayout footer;
	
	public ContactViewHolder3(View v) {

		super(v);
	}

	/**
	 * This is the pattern every getter follows. If the id is absent from the row, the field stays
	 * null and the lookup is repeated on each call.
	 */
	public ImageView getBadge() {
		if(badge == null) {
			badge = (ImageView)getView().findViewById(R.id.list_view_plain_2_lines_badge);
		}
		return badge;
	}

	public TextView getExtra2() {
		if(extra2 == null) {
			extra2 = (TextView)getView().findViewById(R.id.list_view_plain_2_lines_extra2);
		}
		return extra2;
	}

	public TextView getExtra1() {
		if(extra1 == null) {
			extra1 = (TextView)getView().findViewById(R.id.list_view_plain_2_lines_extra1);
		}
		return extra1;
	}

	public ImageView getAvatar() {
		if(avatar == null) {
			avatar = (ImageView)getView().findViewById(R.id.list_view_plain_2_lines_avatar);
		}
		return avatar;
	}

	public TextView getSubtitle() {
		if(subtitle == null) {
			subtitle = (TextView)getView().findViewById(R.id.list_view_plain_2_lines_subtitle);
		}
		return subtitle;
	}

	public TextView getTitle() {
		if(title == null) {
			title = (TextView)getView().findViewById(R.id.last_call_count_msg_dialog_list_item_phone);
		}
		return title;
	}

	public TextView getDate() {
		if(date == null) {
			date = (TextView)getView().findViewById(R.id.list_view_plain_2_lines_date);
		}
		return date;
	}

	public TextView getTime() {
		if(time == null) {
			time = (TextView)getView().findViewById(R.id.list_view_plain_2_lines_time);
		}
		return time;
	}

	/**
	 * This view is cached in the field named count, so getTimeText and getCountView return the
	 * same view.
	 */
	public TextView getTimeText() {
		if(count == null) {
			count = (TextView)getView().findViewById(R.id.adapter_last_group_item_textTime);
		}
		return count;
	}

	public ImageView getIcon() {
		if(icon == null) {
			icon = (ImageView)getView().findViewById(R.id.dialpad_item_last_call_normal);
		}
		return icon;
	}
	
	public LinearLayout getContainer() {
		if(container == null) {
			container = (LinearLayout)getView().findViewById(R.id.list_view_plain_2_lines_container);
		}
		return container;
	}
	
	public LinearLayout getFooter() {
		if(footer == null) {
			footer = (LinearLayout)getView().findViewById(R.id.list_view_plain_2_lines_footer);
		}
		return footer;
	}

	/** The call-type icon. */
	public ImageView getIconView() {
		return getIcon();
	}

	public TextView getNameView() {
		return getTitle();
	}

	/**
	 * Returns the view behind getTimeText, which is cached in the field count.
	 */
	public TextView getCountView() {
		return getTimeText();
	}

	public TextView getNumberView() {
		return getSubtitle();
	}

	public TextView getLastCallView() {
		return getExtra1();
	}

	/**
	 * getTimeView returns the date view, while getNicknameView returns the time view.
	 */
	public TextView getTimeView() {
		return getDate();
	}

	/** The icon of a phone-network row (status 0). */
	public ImageView getStatusIcon() {
		return getBadge();
	}

	/** The icon of a VoIP row (status 1). */
	public ImageView getStatusView() {
		// statusView and footerLine are private. Unlike the other views, they can only be filled
		// through their getters.
		if(statusView == null) {
			statusView = (ImageView)getView().findViewById(R.id.iv_c_call_repet);
		}
		return statusView;
	}

	public TextView getContentView() {
		return getExtra2();
	}

	public TextView getNicknameView() {
		return getTime();
	}

	public LinearLayout getCallOutLayout() {
		return getContainer();
	}

	public LinearLayout getActionView() {
		return getFooter();
	}

	public View getFooterLine() {
		if(footerLine == null) {
			footerLine = getView().findViewById(R.id.divider_line);
		}
		return footerLine;
	}

	private ImageView statusView;
	private View footerLine;
}
