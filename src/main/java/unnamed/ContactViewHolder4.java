package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinofen.phone.R;

/**
 * Holds child views of one row layout. Each view is looked up by id on the first getter call and
 * then cached. The ids are the ones DialActivity.onClick tells the parts apart by: header = dial,
 * body = message options, footer = view contact, avatar = add contact, action button = details.
 */
public class ContactViewHolder4 extends ViewHolder {
	
	/**
	 * Public fields may also be set directly. A non-null field makes its getter skip the lookup,
	 * so a value set here is returned as is.
	 */
	public LinearLayout headerLayout;
	public LinearLayout bodyLayout;
	public LinearLayout footerLayout;
	
	public TextView titleView;
	public LinearLayout actionLayout;
	public Button actionButton;
	public LinearLayout avatarLayout;

	public ContactViewHolder4(View v) {
		super(v);
	}

	public TextView getTitleView() {
		if(titleView == null) {
			titleView = (TextView)getView().findViewById(R.id.title);
		}
		return titleView;
	}

	public LinearLayout getActionLayout() {
		if(actionLayout == null) {
			actionLayout = (LinearLayout)getView().findViewById(R.id.legal_dialog_layout);
		}
		return actionLayout;
	}

	public Button getActionButton() {
		if(actionButton == null) {
			actionButton = (Button)getView().findViewById(R.id.dial_contacts_callLog_area);
		}
		return actionButton;
	}

	public LinearLayout getAvatarLayout() {
		if(avatarLayout == null) {
			avatarLayout = (LinearLayout)getView().findViewById(R.id.dial_contact_header_info_plus);
		}
		return avatarLayout;
	}
 
	public LinearLayout getHeaderLayout() {
		if(headerLayout == null) {
			headerLayout = (LinearLayout)getView().findViewById(R.id.dial_contacts_header_dialer_area);
		}
		return headerLayout;
	}

	public LinearLayout getBodyLayout() {
		if(bodyLayout == null) {
			bodyLayout = (LinearLayout)getView().findViewById(R.id.dial_contacts_header_info_calls);
		}
		return bodyLayout;
	}

	/** The whole menu bar that this holder wraps. */
	public View getMenuView() {
		return getView();
	}

	public LinearLayout getFooterLayout() {
		if(footerLayout == null) {
			footerLayout = (LinearLayout)getView().findViewById(R.id.dial_contacts_header_area);
		}
		return footerLayout;
	}

}
