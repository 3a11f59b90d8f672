/*
 * Shows the call history for one phone number or SIP account, with the contact's name, photo,
 * status and avatar background, then the recent call records. onCreate binds views and reads the
 * intent in loadIntentData. It then asks the server for up to 20 records, by SIP account when
 * callType is 1 or by the displayed number otherwise. onUpdateUI receives the list, and
 * showCallRecords builds one row per record. Confirming the "clearall" dialog sends a request; its
 * reply closes the progress, broadcasts a reload and finishes. The screen also offers calling,
 * SMS, invite and add-or-edit-contact actions.
 */
package com.brinofen.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinofen.phone.R;

import java.util.List;

import unnamed.AccountDataDao;
import unnamed.AppConfig;
import unnamed.BaseException;
import unnamed.BitmapUtil2;
import unnamed.CallLogEntry;
import unnamed.Contact;
import unnamed.Contact2;
import unnamed.ContactDao;
import unnamed.DateFormatter;
import unnamed.DensityUtil;
import unnamed.Document;
import unnamed.IndexedItem;
import unnamed.Logger;
import unnamed.MessageEntry;
import unnamed.MessageInfo;
import unnamed.PhoneNumberChecker;
import unnamed.ServerRequests;
import unnamed.SmsSendStatusReceiver;
import unnamed.StringUtils;

/**
 * 最近通话记录详情page
 */
public class RecentCallsDetailListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Its text is read back by getPhoneNumber, so server queries and actions use whatever number
	 * loadIntentData displayed here.
	 */
	private TextView phoneNumberView;
	private ImageView contactPhoto;

	private LinearLayout recordsContainer;
	private List<CallLogEntry> callRecords;

	private TextView contactNameView;
	private TextView subtitleView; // 好友状态
	private TextView callCountView;
	private Button addContactButton;
	private LinearLayout callButtonLayout; // 通话键
	private TextView modeLabel; // 通话模式
	private LinearLayout moreLayout;
	private LinearLayout clearLayout;
	private LinearLayout avatarLayout; // 好友图标背景
	private String[] moreOptions;

	private Contact2 contact;

	private SmsSendStatusReceiver smsStatusReceiver;

	private String sipAccount;

	/**
	 * A value of 1 selects SIP-account queries and calls, and any other value selects phone-number
	 * ones. It comes from the "callType" extra, default 0.
	 */
	private int callType;

	/**
	 * Needs initViews to have run, since it writes into the views. Without a "phoneNumber" extra
	 * it returns silently, leaving the views at layout defaults and callType 0. A present but
	 * non-String value closes the activity.
	 */
	private void loadIntentData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (!intent.hasExtra("phoneNumber")) {
			return;
		}
		Bundle extras = intent.getExtras();
		if (extras == null) {
			finish();
			return;
		}
		Object data = extras.get("phoneNumber");
		if(data == null || !(data instanceof String)){
			finish();
			return;
		}
		String phoneNumber = (String) data;
		callType = intent.getIntExtra("callType", 0);
		modeLabel.setText("C-talk");
		sipAccount = intent.getStringExtra("sip_account");
		Logger.debug("Recent calls phone number is : " + phoneNumber);
		Contact contactData = AppConfig.getContact(phoneNumber);

		// A number with no saved contact, or a raw contact id of 0 or less, skips the contact
		// lookup. It shows the number as the name, the unknown-number status, the add button and
		// background index 1.
		if (contactData == null || contactData.getRawContactId() <= 0) {
			contactNameView.setText(phoneNumber);
			phoneNumberView.setText(phoneNumber);
			subtitleView.setText(getString(R.string.recent_call_unknown_number));
			addContactButton.setVisibility(View.VISIBLE);
			setBackGroundForPersonal(1, avatarLayout);
			return;
		}
		try {
			String contactName = (contactData.getDisplayName() == null) ? "未知"
					: contactData.getDisplayName();
			contactNameView.setText(contactName);
			contact = ContactDao.getInstance().getContact(
					contactData.getRawContactId());
			// The photo comes from the contact's stored bytes, or else from the first account
			// photo found among its phone entries. If neither exists, the layout's default image
			// stays.
			if (contact != null) {//头像
				if (contact.getPhoto() == null) {
					for (MessageEntry entry : contact.getPhones()) {
						if (entry.getContent() != null) {
							Bitmap b = AccountDataDao.getInstance()
									.getAccountPhoto(entry.getContent());
							if (b != null) {
								Drawable d = new BitmapDrawable(b);
								contactPhoto.setImageDrawable(d);
								break;
							}
						}
					}
				} else {
					byte[] img = contact.getPhoto();
					Bitmap b = BitmapFactory.decodeByteArray(img, 0, img.length);
					Drawable d = new BitmapDrawable(b);
					contactPhoto.setImageDrawable(d);
				}
			}
			if (contactData.getPhones() == null
					|| contactData.getPhones().size() <= 0) {
				return;
			}
			MessageEntry entry = null;

			// Keeps the entry that is a valid phone number equal to the intent number; if several
			// match, the last one wins. If none match, only the empty status text is applied
			// below.
			for (MessageEntry e : contactData
					.getPhones()) {
				if (PhoneNumberChecker.isPhoneNumber(e.getContent())) {
					if (!phoneNumber.equals(e.getContent())) {
						continue;
					}
					entry = e;
				}
			}
			String desc = "";
			if (entry != null) {
				phoneNumberView.setText(entry.getContent());
				// With showPhotos on, a stored contact state shows the number; with no state, the
				// add (invite) button shows instead. A state titled "1" or "2" shows its date or
				// the registered label, and no state shows the not-yet-invited label.
				// getPhoneNumber works here because the number view was set just above.
				if(AppConfig.showPhotos){
					MessageInfo info = AccountDataDao.getInstance().getContactStateByPhone(getPhoneNumber());
					if(info !=null){
						if("1".equals(info.getTitle()) || "2".equals(info.getTitle())){
							desc = info.getDate() == null ? getString(R.string.register_ok) : info.getDate();
						}
					}else{
						desc=getString(R.string.send_invite_yet);
					}
					if(info!=null){
						addContactButton.setVisibility(View.GONE);
						phoneNumberView.setVisibility(View.VISIBLE);
					}else{
						addContactButton.setVisibility(View.VISIBLE);
						phoneNumberView.setVisibility(View.GONE);
					}
				}else{
					addContactButton.setVisibility(View.GONE);
					phoneNumberView.setVisibility(View.VISIBLE);
				}
				// Picks the avatar background index. The user's own number uses the index from
				// getSpecialData. Other numbers use the contact state's thread id, so thread id
				// "4" selects 4. A null or "0" id, or no state, falls back to 1.
				if(entry.getContent() != null && AppConfig.getUserInfo()!=null && entry.getContent().equals(AppConfig.getUserInfo().getPhoneNumber())){
					IndexedItem imageId = AccountDataDao.getInstance().getSpecialData(entry.getContent());
					if(imageId!=null){
						setBackGroundForPersonal(imageId.getIndex(), avatarLayout);
					}else{
						setBackGroundForPersonal(1, avatarLayout);
					}
				}else{
					MessageInfo info = AccountDataDao.getInstance().getContactStateByPhone(entry.getContent());
					if(info!=null){
						if(info.getThreadId() ==null || info.getThreadId().equals(String.valueOf(0))){
							setBackGroundForPersonal((1), avatarLayout);
						}else{
							setBackGroundForPersonal(Integer.valueOf(info.getThreadId()), avatarLayout);
						}
					}else{
						setBackGroundForPersonal((1), avatarLayout);
					}
				}
			}
			subtitleView.setText(desc);
		} catch (BaseException e) {
			// Raised by the contact lookup; the name already set stays on screen.
			Logger.warn("To update the contacts does not exist for rawContactId: "
					+ contactData.getRawContactId());
			e.printStackTrace();
		}
	}

	private void initViews() {
		recordsContainer = (LinearLayout) findViewById(R.id.recent_calls_container);
		this.moreOptions = getResources().getStringArray(
				R.array.recent_calls_more_action);
		contactPhoto = (ImageView) findViewById(R.id.contact_portrait);
		this.phoneNumberView = (TextView) findViewById(R.id.phone_number);
		contactNameView = (TextView) findViewById(R.id.contact_name);
		subtitleView = (TextView) findViewById(R.id.contact_state);
		callCountView = (TextView) findViewById(R.id.recent_calls_count);
		this.addContactButton = (Button) findViewById(R.id.btn_add_contacts);
		addContactButton.setOnClickListener(this);
		callButtonLayout = (LinearLayout) findViewById(R.id.detail_call_btn);
		modeLabel = (TextView) findViewById(R.id.call_mode_label);
		callButtonLayout.setOnClickListener(this);

		moreLayout = (LinearLayout) findViewById(R.id.more_option_layout);
		moreLayout.setOnClickListener(this);

		clearLayout = (LinearLayout) findViewById(R.id.call_detail_clear_records);
		clearLayout.setOnClickListener(this);

		avatarLayout = (LinearLayout) findViewById(R.id.call_detail_avatar_layout);

	}

	/**
	 * Reads the number from the view rather than a field, so it depends on loadIntentData having
	 * filled phoneNumberView.
	 */
	private String getPhoneNumber() {
		return phoneNumberView.getText().toString().trim();
	}

	/**
	 * Rebuilds the rows from callRecords; a null or empty list leaves the container untouched.
	 * Each row is the screen width minus 16dp by 50dp, with block, first or last backgrounds and
	 * dividers between rows. With three records, the order is: first background, divider, plain
	 * middle row, divider, last background, with ids 0, 1, 2.
	 */
	private void showCallRecords() {
		if (this.callRecords == null || callRecords.isEmpty()) {
			return;
		}
		recordsContainer.removeAllViews();
		LayoutInflater inflate = getLayoutInflater();
		callCountView.setText(getString(R.string.total_calls,
				this.callRecords.size()));
		callCountView.setVisibility(View.VISIBLE);
		int index = 0;
		for (CallLogEntry data : this.callRecords) {
			if (data == null) {
				continue;
			}
			View recordItemLayout = inflate.inflate(
					R.layout.activity_recent_calls_detail_listitem, null);
			if (index == 0) {
				if (callRecords.size() == 1) {// 如果只有1个
					recordItemLayout
							.setBackgroundResource(R.drawable.bkg_listitem_block);
				} else { // 如果有多个
					recordItemLayout
							.setBackgroundResource(R.drawable.group_list_first_item_bg);
				}
			}
			recordItemLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					(this.getResources().getDisplayMetrics().widthPixels - (DensityUtil.dipToPx(this, 16f))),
					DensityUtil.dipToPx(this, 50f)));
			ImageView statusImage = (ImageView) recordItemLayout
					.findViewById(R.id.call_detail_call_type);
			// Record dates go through Long.parseLong, so they must be numeric strings.
			statusImage.setImageBitmap(BitmapUtil2
					.callLogIcon(data));
			((TextView) recordItemLayout.findViewById(R.id.call_time))
					.setText(DateFormatter.formatTime(Long.parseLong(data.getDate()), 3));
			((TextView) recordItemLayout.findViewById(R.id.detail_call_date))
					.setText(DateFormatter.formatDate(Long.parseLong(data.getDate())));
			((TextView) recordItemLayout.findViewById(R.id.call_status))
					.setText(StringUtils.callTypeText(data.getType()));
			// Type 3 records get red status text.
			if (data.getType() == 3) {
				((TextView) recordItemLayout.findViewById(R.id.call_status))
						.setTextColor(Color.RED);
			}
			// A duration of "0" or "1" counts as not connected. Type 2 then shows the
			// not-connected text, type 3 shows blank, and other types keep the layout default. Any
			// other duration is parsed and formatted, with type 3 using formatMissedDuration.
			TextView callConnectTime = ((TextView) recordItemLayout
					.findViewById(R.id.call_connect_time));
			/**
			 * 通话时长，根据呼叫状态来判断通话时长数据 默认是通话时长
			 */
			if ("1".equals(data.getDuration()) || "0".equals(data.getDuration())) {

				if (data.getType() == 2) {
					callConnectTime.setText("未接通");
				} else if (data.getType() == 3) {
					callConnectTime.setText("");
				}
			} else {
				if (data.getType() == 3) {
					callConnectTime.setText(DateFormatter.formatMissedDuration(Long
							.parseLong(data.getDuration())));
				} else {
					callConnectTime.setText(DateFormatter.formatDuration(Long
							.parseLong(data.getDuration())));
				}
			}

			recordItemLayout.setId(index);
			// index reaches size minus 1 only through the divider branch below. With one record
			// this never fires, so the single row keeps its block background.
			recordsContainer.addView(recordItemLayout);
			// 如果是最后一个ITem，修改背景色
			if (index == this.callRecords.size() - 1 && callRecords.size() != 1) {
				recordItemLayout
						.setBackgroundResource(R.drawable.group_list_last_item_bg);
				continue;
			}
			// index advances only here, so with a single record it stays 0.
			if (callRecords.size() != 1) {
				++index;
				View divider = inflate.inflate(
						R.layout.list_divider, null);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						(this.getResources().getDisplayMetrics().widthPixels - (DensityUtil.dipToPx(this, 17f))),
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				divider.setLayoutParams(lp);
				recordsContainer.addView(divider);
			}
		}
	}

	/**
	 * The "personal_setting" tag routes the OK press to sendInviteSMS in handleDialogOkEvent.
	 */
	public void showInviteDialog() {
		this.showMessage("personal_setting", 2130837798, getString(R.string.send_invite),
				getString(R.string.send_invite_msg), getString(R.string.ok),
				getString(R.string.cancel));
	}

	public String getSipAccount() {
		return sipAccount;
	}

	/**
	 * For "clearall", shows a progress dialog and sends the request chosen by callType. Its reply
	 * ("401014" or "401018") is handled in onUpdateUI. Other tags go to the base class.
	 */
	@Override
	protected void handleDialogOkEvent(String dataTag) {
		if ("clearall".equals(dataTag)) {
			this.showConnectionProgress(0, "删除中,请稍后...");
			if(callType == 0){
				ServerRequests.getInstance().queryPhone(this, getPhoneNumber());
			}else{
				ServerRequests.getInstance().querySipAccount(this, getSipAccount());
			}
			return;
		}
		if (dataTag != null && "personal_setting".equals(dataTag)) {
			sendInviteSMS(this.getPhoneNumber());
			return;
		}
		super.handleDialogOkEvent(dataTag);
	}

	/**
	 * Positions match the moreOptions list shown from the more-options button. Positions 0 and 1
	 * both send an SMS with different flags. Position 1 also needs showPhotos; without it, an
	 * authorization dialog appears instead.
	 */
	@Override
	protected void handleOnClickItemEvent(AdapterView adapter, View view,
			int position, long id) {
		switch (position) {
		case 0:
			sendSmsByActivity(this.getPhoneNumber(), true);
			break;
		case 1:
			if (AppConfig.showPhotos) {
				sendSmsByActivity(this.getPhoneNumber(), false);
			} else {
				this.showCheckAuthDialog();
			}
			break;
		default:
			super.handleOnClickItemEvent(adapter, view, position, id);
			break;
		}
	}

	@Override
	protected void handleReceiver(Context context, Intent data) {
		super.handleReceiver(context, data);
		// The reload broadcast, which this screen also sends after clearing, asks again for the
		// latest 20 records.
		if (data.getAction().equals(
				"com.brinofen.phone.intent.BrinofenIntent.ACTION_DIAL_CALL_LOG_INIT")) {
			// Reloads by sip account when callType is 1, otherwise by phone number.
			if (callType == 1) {
				ServerRequests.getInstance().querySipLimit(this,
						getSipAccount(), 20);
			} else {
				ServerRequests.getInstance().queryPhoneLimit(this, getPhoneNumber(),
						20);
			}
		}
	}

	@Override
	protected void handleTitleAction(int title) {
		// Title action 2 is the right title button set in onCreate. With no contact it opens
		// insert-or-edit prefilled with the number; otherwise it opens the contact view by raw
		// contact id.
		if (2 == title) {
			if (this.contact == null) {
				this.startAction(
						"com.brinofen.phone.intent.BrinofenIntent.ACTION_INSERT_OR_EDIT",
						"phoneNumber", this.getPhoneNumber());
			} else {
				this.startAction(
						"com.brinofen.phone.intent.BrinofenIntent.VIEW",
						"rawContactId",
						this.contact.getRawContactId());
			}
		} else {
			super.handleTitleAction(title);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_contacts:
			showInviteDialog();
			break;
		case R.id.detail_call_btn:
			// Places a SIP call only when callType is 1 and an account was passed; otherwise it
			// calls the displayed number.
			if(callType == 1 && sipAccount != null){
				doNetPhone(getPhoneNumber(), getSipAccount(), true);
			}else{
				doNetPhone(getPhoneNumber(), true);
			}
			break;
		case R.id.more_option_layout:
			this.showListSelectedDialog(R.string.other_actions, moreOptions); 
			break;
		case R.id.call_detail_clear_records:
			this.showMessage("clearall", 2130837798, this.getText(R.string.clear_all),
					this.getText(R.string.if_clear_all), this.getText(R.string.ok),
					this.getText(R.string.cancel));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recent_calls_detail_list);
		// initViews must come before loadIntentData, and the title text depends on whether
		// loadIntentData found a contact.
		initViews();
		loadIntentData(savedInstanceState);
		if (contact == null) {
			handleTitleDisplay(null, R.drawable.selector_title_back,
					getString(R.string.title_call_log),
					getString(R.string.title_add_contact), 2130837763);
		} else {
			handleTitleDisplay(null, R.drawable.selector_title_back,
					getString(R.string.title_call_log),
					getString(R.string.title_edit), 2130837763);
		}
		// Adds the reload action to the base class's receiver list; it arrives in handleReceiver.
		this.registerReceiver(new String[] { "com.brinofen.phone.intent.BrinofenIntent.ACTION_DIAL_CALL_LOG_INIT" });
		if (callType == 1) {
			ServerRequests.getInstance().querySipLimit(this,
					getSipAccount(), 20);
		} else {
			ServerRequests.getInstance().queryPhoneLimit(this, getPhoneNumber(),
					20);
		}
		// SMS send status goes to a dedicated receiver, unregistered in onDestroy, and the action
		// is also added to the base list.
		this.smsStatusReceiver = new SmsSendStatusReceiver(this, null);
		IntentFilter filter = new IntentFilter(
				"com.brinofen.phone.intent.BrinofenIntent.ACTION_SMS_SEND_STATUS");
		registerReceiver(smsStatusReceiver, filter);
		this.registerReceiver(new String[] { "com.brinofen.phone.intent.BrinofenIntent.ACTION_SMS_SEND_STATUS" });

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.callRecords != null) {
			this.releaseDocumentList(this.callRecords);
		}
		if (moreOptions != null) {
			releaseStringArray(moreOptions);
		}
		unregisterReceiver(smsStatusReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only SIP histories are requested again on every resume; phone-number histories reload on
		// the broadcast.
		if (callType == 1) {
			ServerRequests.getInstance().querySipLimit(this,
					getSipAccount(), 20);
		}
	}

	@Override
	protected void onUpdateUI(Document data) {
		String docName = data.getName();
		// Both names carry the record list. An empty list shows the empty-log layout instead of
		// rows.
		if ("401013".equals(docName)
				|| "401017".equals(docName)) {
			this.callRecords = data.getList();
			if (callRecords == null || callRecords.isEmpty()) {
				findViewById(R.id.empty_calllog_layout).setVisibility(
						View.VISIBLE);
				return;
			}
			showCallRecords();
			return;
		}

		// Reply to a clear request: closes the progress, returns -1 to the caller, broadcasts a
		// reload and finishes.
		if ("401014".equals(docName) || "401018".equals(docName)) {
			closeConnectionProgress();
			this.setResult(-1);
			this.sendBroadcast("com.brinofen.phone.intent.BrinofenIntent.ACTION_DIAL_CALL_LOG_INIT");
			finish();
			return;
		}
	}
}
