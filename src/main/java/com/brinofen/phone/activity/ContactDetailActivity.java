/*
 * Shows one contact's details. Each onResume reads a raw contact id from the launching intent,
 * loads the contact through ContactDao, and rebuilds the screen with showContactDetails: the
 * header photo and status, then rows for phones, e-mails, IMs, events, note, addresses,
 * organizations, remarks and groups. onCreate fills the inflater and the type-label arrays that
 * the row builders read, so it must run before any rendering. Each phone row carries an integer
 * tag offset by a base constant, and onClick subtracts that base to find which phone to call or
 * net-dial. SMS and invite flows pick a number through a dialog when the contact has more than one
 * phone.
 */
package com.brinofen.phone.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.brinofen.phone.R;

import unnamed.ActiveActionResult;
import unnamed.NumberFormatter;
import unnamed.ContactRecord;
import unnamed.BaseException;
import unnamed.ContactDao;
import unnamed.MessageEntry;
import unnamed.Contact2;
import unnamed.Logger;
import unnamed.NumberChoiceListener;
import unnamed.SmsMessage2;
import unnamed.MessageInfo;
import unnamed.IndexedItem;
import unnamed.SmsSendStatusReceiver;
import unnamed.AccountDataDao;
import unnamed.Document;
import unnamed.NamedItem;
import unnamed.NamedEntry;
import unnamed.GroupInfo;
import unnamed.NamedCallRecord;
import unnamed.AppConfig;
import unnamed.PhoneNumberChecker;
import unnamed.TextRecord2;
import unnamed.StringUtils;
import unnamed.DateFormatter;
import unnamed.NamedRecord;

public class ContactDetailActivity extends BaseActivity implements View.OnClickListener {

	private LayoutInflater mInflater;

	private LinearLayout mDataView;

	/**
	 * Labels for phone types. A type of 0 means a custom label taken from the entry title, so
	 * nonzero types index this array as type - 1.
	 */
	private String[] mPhonesType;

	private String[] mEmailsType;

	private String[] mImsType;

	private String[] mAddrsType;

	private String[] mOrgsType;

	private String[] mNamesType;

	/**
	 * Label used when a type value is past the end of its label array.
	 */
	private String mUnknowString;

	private Resources mResources;

	/**
	 * Loaded on every onResume and read by onClick, the title handler and the dialog handler,
	 * which all assume it is already loaded.
	 */
	private Contact2 mContact;

	/**
	 * Tag offsets for phone rows: tag 10002 is the call area of phone index 2, and tag 30002 is
	 * the net-phone icon of the same phone. BASE_SMS_TAG only serves as the upper bound of the
	 * call range.
	 */
	private final int BASE_CALL_TAG = 10000;

	private final int BASE_SMS_TAG = 20000;

	private final int BASE_NETPHONE_TAG = 30000;

	/**
	 * Header status text view, set in onCreate. showContactDetails writes account status text into
	 * it and later the registered/unregistered label.
	 */
	private TextView tv;

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private SmsSendStatusReceiver mSmsStatusReceiver;

	/**
	 * Returns the Long extra "rawContactId", or -1. When the extras are missing or the value is
	 * not a Long, it calls finish() but still returns -1 to the caller.
	 */
	private long getRawContactId(Intent intent) {

		long rawContactId = -1;

		Bundle extras = intent.getExtras();
		if (extras == null) {
			finish();
			return rawContactId;
		}

		Object obj = extras.get("rawContactId");

		if (obj != null && obj instanceof Long) {
			rawContactId = (long) (Long) obj;
		} else {
			finish();
		}

		return rawContactId;
	}

	/**
	 * Inflates a label/value row with no parent, so the caller must add it to a container. An
	 * empty label falls back to the "other" string.
	 */
	private RelativeLayout createTwoFieldRow(String label, String value) {

		RelativeLayout rl = (RelativeLayout) mInflater.inflate(R.layout.two_field_row, null);

		if (StringUtils.isEmpty(label)) {
			label = getString(R.string.label_item_other);
		}

		TextView tvl = (TextView) rl.findViewById(R.id.label_text);
		tvl.setText(label);

		TextView tvv = (TextView) rl.findViewById(R.id.value_text);
		tvv.setText(value);

		return rl;
	}

	/**
	 * Same as createTwoFieldRow with a third, formatted value. That value falls back to the "none"
	 * string when it is empty, for example when the formatter yields nothing.
	 */
	private RelativeLayout createThreeFieldRow(String label, String value, String formatValue) {

		RelativeLayout rl = (RelativeLayout) mInflater.inflate(R.layout.three_field_row, null);

		if (StringUtils.isEmpty(label)) {
			label = getString(R.string.label_item_other);
		}

		if (StringUtils.isEmpty(formatValue)) {
			formatValue = getString(R.string.label_item_none);
		}

		TextView tvl = (TextView) rl.findViewById(R.id.label_text);
		tvl.setText(label);

		TextView tvv = (TextView) rl.findViewById(R.id.value_text);
		tvv.setText(value);
		
		tvv = (TextView) rl.findViewById(R.id.format_value_text);
		tvv.setText(formatValue);

		return rl;
	}

	/**
	 * 查询联系人信息
	 */
	private Contact2 loadContact(long rawContactId) {
		// Returns the DAO's contact. When the contact does not exist, it shows a toast, calls
		// finish() and returns null. When the DAO throws BaseException, it calls finish() and
		// returns null.
		try {
			Contact2 contact = ContactDao.getInstance().getContact(rawContactId);
			if (contact != null) {
				return contact;
			} else {
				showToast(R.string.alert_contact_not_exist);
				finish();
			}
		} catch (BaseException e) {
			finish();
		}

		return null;
	}

	/**
	 * The name is set only when it is non-null; otherwise the layout's existing text stays. The
	 * detail rows are rendered either way.
	 */
	private void showContactName(Contact2 contact) {

		TextView name = (TextView) this.findViewById(R.id.name);
		String nameStr = contact.getDisplayName();

		if (nameStr != null) {
			name.setText(nameStr);
		}

		showContactDetails(contact);
	}

	/**
	 * Plain SMS without the invite text; appIcon is passed through unchanged.
	 */
	private void sendSms(boolean appIcon) {
		pickNumberAndSendSms(appIcon, false);
	}

	/**
	 * With one phone, the SMS goes straight to that number. With several, a dialog lists the raw
	 * numbers, and the same array goes to NumberChoiceListener so the chosen index maps back to
	 * its number. With no phones, a toast is shown instead.
	 */
	private void pickNumberAndSendSms(boolean appIcon, boolean isShowInviteSMS) {
		ArrayList<MessageEntry> list = mContact.getPhones();

		if (list != null && list.size() != 0) {

			int count = list.size();
			if (count == 1) {
				sendSmsByActivity(list.get(0).getContent(), appIcon);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.label_select_sms_number);

				String[] numbers = new String[count];
				for (int i = 0; i < count; i++) {
					numbers[i] = list.get(i).getContent();
				}

				builder.setItems(numbers, new NumberChoiceListener(this, isShowInviteSMS, numbers, appIcon));

				builder.setNegativeButton(R.string.cancel, null);

				AlertDialog dialog = builder.create();
				dialog.show();
			}
		} else {
			showToast(R.string.alert_contact_have_nocall);
		}
	}

	/**
	 * 显示联系人详细信息
	 */
	private void showContactDetails(Contact2 contact) {

		// Stored photo bytes, if present, become the header image. alterbyte also decides below
		// whether an account photo may replace the header image.
		byte[] alterbyte = contact.getPhoto();
		if (alterbyte != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(alterbyte, 0, alterbyte.length);
			ImageButton btnHeadView = (ImageButton) findViewById(R.id.card_icon);
			Drawable drawable = new BitmapDrawable(bitmap);
			btnHeadView.setBackgroundDrawable(drawable);
		}

		// Clearing first means each onResume rebuilds the rows instead of appending a second copy.
		mDataView.removeAllViews();
		// A fresh row holds three sections (info, contact, remark). Each section is hidden at the
		// end if it received no rows.
		LinearLayout llRow = (LinearLayout) mInflater.inflate(R.layout.data_row, null);
		LinearLayout llInfo = (LinearLayout) llRow.findViewById(R.id.card_info);
		LinearLayout llContact = (LinearLayout) llRow.findViewById(R.id.card_contact);
		LinearLayout llRemark = (LinearLayout) llRow.findViewById(R.id.card_remark);

		// 号码
		ArrayList<MessageEntry> mobos = contact.getPhones();

		if (mobos != null && mobos.size() > 0) {

			llRow.setVisibility(View.VISIBLE);

			// State carried across the phone loop. flag becomes 1 when any valid number's account
			// title is "1" or "2", and phoneNumber keeps the last such number. index defaults to
			// 1. The has* flags keep only the first status text, photo and index found.
			int flag = 0;
			String phoneNumber = null;
			int index = 1;
			boolean hasIndex = false;
			boolean hasImg = false;
			boolean hasStatus = false;

			int lenght = mobos.size();
			for (int i = 0; i < lenght; i++) {

				MessageEntry contactNumbInfo = mobos.get(i);
				final String numbers = contactNumbInfo.getContent();

				// The number is normalized before formatting; the formatted form fills the third
				// field of the row.
				final String formatNumber = NumberFormatter.format(StringUtils.normalizeNumber(numbers));
				int type = contactNumbInfo.getType();
				RelativeLayout rl;
				// With 4 phone labels, type 5 takes the unknown label, type 2 takes
				// mPhonesType[1], and type 0 takes the entry's own title. Any type of 4 or more
				// takes the unknown label.
				if (type >= mPhonesType.length) {
					rl = createThreeFieldRow(mUnknowString, numbers, formatNumber);
				} else if (type != 0) {
					rl = createThreeFieldRow(mPhonesType[type - 1], numbers, formatNumber);
				} else {
					rl = createThreeFieldRow(contactNumbInfo.getTitle(), numbers, formatNumber);
				}

				// The tag i + BASE_CALL_TAG lets onClick map a tap back to phone index i.
				RelativeLayout rl1 = (RelativeLayout) rl.findViewById(R.id.label_and_value);
				rl1.setBackgroundResource(R.drawable.list_choice);
				rl1.setOnClickListener(this);
				rl1.setTag(Integer.valueOf(i + BASE_CALL_TAG));

				// The net-phone icon uses the same index with BASE_NETPHONE_TAG, so both click
				// targets resolve to the same phone.
				ImageView iv = (ImageView) rl.findViewById(R.id.netphone_icon);
				iv.setBackgroundResource(R.drawable.list_choice);
				iv.setOnClickListener(this);
				iv.setTag(Integer.valueOf(i + BASE_NETPHONE_TAG));

				llContact.addView(rl);

				// Account state is queried only for numbers that pass PhoneNumberChecker.
				if (PhoneNumberChecker.isValid(numbers)) {
					MessageInfo appUserInfo = AccountDataDao.getInstance().getContactStateByPhone(numbers);
					if (appUserInfo != null) {
						if ("1".equals(appUserInfo.getTitle()) || "2".equals(appUserInfo.getTitle())) {
							flag = 1;
							phoneNumber = numbers;
						}
						// An account photo is used only when there is no stored photo, none has
						// been set yet in this loop, and the state's address field is "1".
						if (alterbyte == null && !hasImg && "1".equals(appUserInfo.getAddress())) {
							ImageButton btnHeadView = (ImageButton) findViewById(R.id.card_icon);
							Bitmap albitmap = AccountDataDao.getInstance().getAccountPhoto(numbers);
							if (albitmap != null) {
								Drawable drawable = new BitmapDrawable(albitmap);
								btnHeadView.setBackgroundDrawable(drawable);
								hasImg = true;
							}
						}
						// The first non-blank date text becomes the header status; later numbers
						// cannot overwrite it.
						if (!hasStatus && appUserInfo.getDate() != null && appUserInfo.getDate().trim().length() > 0) {
							tv.setText(appUserInfo.getDate());
							hasStatus = true;
						}
						// The first threadId that parses as an int becomes the background index. A
						// parse failure is logged and later numbers are still tried.
						if (!hasIndex && appUserInfo.getThreadId() != null) {
							try {
								index = Integer.parseInt(appUserInfo.getThreadId());
								hasIndex = true;
							} catch (Exception e) {
								Logger.e(e.toString());
							}
						}
					}
				}
			}

			// With showPhotos on, a registered contact hides registered_layout and shows the
			// number. The "registered" text is shown only if no status text was already set. An
			// unregistered contact shows registered_layout instead.
			if (AppConfig.showPhotos) {

				if (flag == 1) {

					View view = findViewById(R.id.registered_layout);
					view.setVisibility(View.GONE);

					view = findViewById(R.id.personal_number);
					view.setVisibility(View.VISIBLE);

					TextView tv = (TextView) view;
					tv.setText(phoneNumber);

					// This local tv shadows the field but looks up the same view id.
					tv = (TextView) findViewById(R.id.contactdetail_head_layout_is_weixin);
					tv.setVisibility(View.VISIBLE);

					if (!hasStatus) {
						tv.setText(R.string.registered);
					}

				} else {

					tv = (TextView) findViewById(R.id.contactdetail_head_layout_is_weixin);
					tv.setText(R.string.unregistered);

					View view = findViewById(R.id.registered_layout);
					view.setVisibility(View.VISIBLE);

					view = findViewById(R.id.personal_number);
					view.setVisibility(View.GONE);

				}
			} else {
				tv = (TextView) findViewById(R.id.contactdetail_head_layout_is_weixin);
				tv.setText(R.string.unregistered);
				View view = findViewById(R.id.registered_layout);
				view.setVisibility(View.GONE);

			}

			// If the registered number is the signed-in account's own number, the background index
			// comes from its special data, or 1 if there is none. Otherwise it is the index taken
			// from account state, defaulting to 1.
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.home_personal_setting_layout);
			if (phoneNumber != null && AppConfig.getAccount() != null
					&& phoneNumber.equals(AppConfig.getAccount().getNumber())) {
				IndexedItem call = AccountDataDao.getInstance().getSpecialData(phoneNumber);
				if (call != null) {
					setBackGroundForPersonal(call.getIndex(), rl);
				} else {
					setBackGroundForPersonal(1, rl);
				}
			} else {
				setBackGroundForPersonal(index, rl);
			}

		} else {
			// With no phones, the contact always shows as unregistered, and showPhotos alone
			// decides whether registered_layout is visible.
			tv = (TextView) findViewById(R.id.contactdetail_head_layout_is_weixin);
			tv.setText(R.string.unregistered);
			if (AppConfig.showPhotos) {
				View view = findViewById(R.id.registered_layout);
				view.setVisibility(View.VISIBLE);
			} else {
				View view = findViewById(R.id.registered_layout);
				view.setVisibility(View.GONE);
			}
		}

		// E-mail
		ArrayList<TextRecord2> mails = contact.getEmails();
		if (mails != null && mails.size() > 0) {

			llRow.setVisibility(View.VISIBLE);

			RelativeLayout rl;
			int lenght = mails.size();
			for (int i = 0; i < lenght; i++) {

				TextRecord2 contactMailInfo = mails.get(i);
				int type = contactMailInfo.getType();
				// E-mail rows use the same type-to-label mapping as phones and go into the contact
				// section.
				if (type >= mEmailsType.length) {
					rl = createTwoFieldRow(mUnknowString, contactMailInfo.getText());
				} else if (type != 0) {
					rl = createTwoFieldRow(mEmailsType[type - 1], contactMailInfo.getText());
				} else {
					rl = createTwoFieldRow(contactMailInfo.getTitle(), contactMailInfo.getText());
				}

				llContact.addView(rl);
			}
		}

		// IM
		ArrayList<SmsMessage2> imInfos = contact.getIms();
		if (imInfos != null && imInfos.size() > 0) {

			llRow.setVisibility(View.VISIBLE);

			RelativeLayout rl;
			int lenght = imInfos.size();
			for (int i = 0; i < lenght; i++) {
				SmsMessage2 contactImInfo = imInfos.get(i);
				int type = contactImInfo.getType();

				// IM types index mImsType directly from 0. With 3 labels, type 0 gives
				// mImsType[0], type 3 or -1 gives the entry title, and type 4 gives the unknown
				// label.
				if (type > mImsType.length) {
					rl = createTwoFieldRow(mUnknowString, contactImInfo.getText());
				} else if (type == -1 || type >= mImsType.length) {
					rl = createTwoFieldRow(contactImInfo.getTitle(), contactImInfo.getText());
				} else {
					rl = createTwoFieldRow(mImsType[type], contactImInfo.getText());
				}

				llContact.addView(rl);
			}
		}

		// 日期 (events)
		ArrayList<NamedItem> addresses = contact.getEvents();
		// Event rows go into the info section, with each value passed through DateFormatter.
		if (addresses != null && addresses.size() > 0) {

			llRow.setVisibility(View.VISIBLE);

			RelativeLayout rl;
			int lenght = addresses.size();
			for (int i = 0; i < lenght; i++) {
				NamedItem contactPostalInfo = addresses.get(i);
				int type = contactPostalInfo.getType();

				// Events use the same rule as phones: 0 takes the custom label and other types
				// are 1-based into the type array.
				if (type >= mAddrsType.length) {
					rl = createTwoFieldRow(mUnknowString, DateFormatter.format(contactPostalInfo.getName()));
				} else if (type != 0 && type < mAddrsType.length) {
					rl = createTwoFieldRow(mAddrsType[type - 1], DateFormatter.format(contactPostalInfo.getName()));
				} else {
					rl = createTwoFieldRow(contactPostalInfo.getTitle(), DateFormatter.format(contactPostalInfo.getName()));
				}

				llInfo.addView(rl);
			}
		}

		// The note row is added only for a non-empty note.
		String note = contact.getNote();
		if (note != null && note.length() > 0) {
			llRow.setVisibility(View.VISIBLE);
			RelativeLayout rl = createTwoFieldRow(
					getString(R.string.contact_detail_field_label_note), note);
			llInfo.addView(rl);
		}

		// 地址
		ArrayList<ContactRecord> orgInfos = contact.getAddresses();
		// Address rows take their labels from mOrgsType, using the same mapping as phones, and
		// show each record's getPhoneNumber() value.
		if (orgInfos != null && orgInfos.size() > 0) {

			llRow.setVisibility(View.VISIBLE);

			RelativeLayout rl;
			int lenght = orgInfos.size();
			for (int i = 0; i < lenght; i++) {
				ContactRecord contactOrgInfo = orgInfos.get(i);
				int type = contactOrgInfo.getType();

				if (type >= mOrgsType.length) {
					rl = createTwoFieldRow(mUnknowString, contactOrgInfo.getPhoneNumber());
				} else if (type != 0 && type < mOrgsType.length) {
					rl = createTwoFieldRow(mOrgsType[type - 1], contactOrgInfo.getPhoneNumber());
				} else {
					rl = createTwoFieldRow(contactOrgInfo.getTitle(), contactOrgInfo.getPhoneNumber());
				}

				llInfo.addView(rl);
			}
		}

		// 公司，职位
		ArrayList<NamedCallRecord> nameInfos = contact.getOrganizations();
		// Organization rows have no unknown-label branch: type 0, or any type of at least
		// mNamesType.length, uses the title. The value is nickname, a space, then number, with
		// null parts replaced by an empty string, so a missing nickname gives " 555".
		if (nameInfos != null && nameInfos.size() > 0) {

			llRow.setVisibility(View.VISIBLE);

			RelativeLayout rl;
			int lenght = nameInfos.size();
			for (int i = 0; i < lenght; i++) {
				NamedCallRecord contactNameInfo = nameInfos.get(i);
				int type = contactNameInfo.getType();

				if (type != 0 && type < mNamesType.length) {
					rl = createTwoFieldRow(mNamesType[type - 1],
							(contactNameInfo.getNickname() == null ? "" : contactNameInfo.getNickname()) + " "
									+ (contactNameInfo.getNumber() == null ? "" : contactNameInfo.getNumber()));
				} else {
					rl = createTwoFieldRow(contactNameInfo.getTitle(),
							(contactNameInfo.getNickname() == null ? "" : contactNameInfo.getNickname()) + " "
									+ (contactNameInfo.getNumber() == null ? "" : contactNameInfo.getNumber()));
				}

				llInfo.addView(rl);
			}
		}

		// Only remarks with a non-empty name add a row, and only those make llRow visible. The
		// label comes from a string resource given by its numeric id.
		ArrayList<NamedEntry> remarks = contact.getRemarks();
		if (remarks != null && remarks.size() > 0) {
			RelativeLayout rl;
			int lenght = remarks.size();
			for (int i = 0; i < lenght; i++) {
				NamedEntry contactRemarkInfo = remarks.get(i);
				if (contactRemarkInfo.getName() != null
						&& contactRemarkInfo.getName().length() != 0) {
					llRow.setVisibility(View.VISIBLE);
					rl = createTwoFieldRow(getString(2131427404),
							contactRemarkInfo.getName());
					llRemark.addView(rl);
				}
			}
		}

		// For each section that has rows, the last row's divider is hidden and the section header
		// is shown. An empty section is hidden together with its header. Each row layout must
		// contain R.id.divider.
		if (llInfo.getChildCount() > 0) {
			llInfo.setVisibility(View.VISIBLE);
			View view = llInfo.getChildAt(llInfo.getChildCount() - 1);
			view.findViewById(R.id.divider).setVisibility(View.GONE);
			view = llRow.findViewById(R.id.data_row_info);
			view.setVisibility(View.VISIBLE);
		} else {
			llInfo.setVisibility(View.GONE);
			View view = llRow.findViewById(R.id.data_row_info);
			view.setVisibility(View.GONE);
		}

		if (llContact.getChildCount() > 0) {
			llContact.setVisibility(View.VISIBLE);
			View view = llContact.getChildAt(llContact.getChildCount() - 1);
			view.findViewById(R.id.divider).setVisibility(View.GONE);
			view = llRow.findViewById(R.id.data_row_contact);
			view.setVisibility(View.VISIBLE);
		} else {
			llContact.setVisibility(View.GONE);
			View view = llRow.findViewById(R.id.data_row_contact);
			view.setVisibility(View.GONE);
		}

		if (llRemark.getChildCount() > 0) {
			llRemark.setVisibility(View.VISIBLE);
			View view = llRemark.getChildAt(llRemark.getChildCount() - 1);
			view.findViewById(R.id.divider).setVisibility(View.GONE);
			view = llRow.findViewById(R.id.data_row_remark);
			view.setVisibility(View.VISIBLE);
		} else {
			llRemark.setVisibility(View.GONE);
			View view = llRow.findViewById(R.id.data_row_remark);
			view.setVisibility(View.GONE);
		}

		// 添加号码，邮箱，信息组件
		mDataView.addView(llRow);

		// 组群
		ArrayList<NamedRecord> groupInfos = contact.getGroups();
		// Group names are looked up by the id stored in each record's name. Failed lookups are
		// printed and skipped, and the names are joined with ", ".
		TextView tvGroupName = (TextView) findViewById(R.id.group_name);
		if (groupInfos != null && groupInfos.size() > 0) {

			StringBuilder grouIds = new StringBuilder();

			int lenght = groupInfos.size();
			for (int i = 0; i < lenght; i++) {
				NamedRecord contactGourpInfo = groupInfos.get(i);
				String id = contactGourpInfo.getName();

				try {
					GroupInfo group = ContactDao.getInstance().getGroupById(id);
					if (group != null) {
						grouIds.append(group.getName()).append(", ");
					}
				} catch (BaseException e) {
					e.printStackTrace();
				}
			}

			if (grouIds.length() > 0) {
				// The two deletions strip the trailing ", ", turning "A, B, " into "A, B". If no
				// group resolves, the text view keeps its previous text.
				grouIds.deleteCharAt(grouIds.length() - 1);
				grouIds.deleteCharAt(grouIds.length() - 1);
				tvGroupName.setText(grouIds.toString());
			}
		} else {
			tvGroupName.setText(getString(R.string.no_group));
		}

	}

	/**
	 * handle add ok in Dialog
	 */
	@Override
	protected void handleDialogOkEvent(String tag) {
		// Handles the "personal_setting" tag that xInvite uses, and also "check_update". Several
		// phones open the picker in invite mode, one phone sends the invite directly, and no
		// phones starts the introduce-SMS action. The base handler runs in every case.
		if (tag != null && ("personal_setting".equals(tag) || "check_update".equals(tag))) {
			if (mContact.getPhones() != null && mContact.getPhones().size() > 0) {
				if (mContact.getPhones().size() > 1) {
					pickNumberAndSendSms(true, true);
				} else {
					sendInviteSMS(mContact.getPhones().get(0).getContent());
				}
			} else {
				Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_INTRODUCE_SMS");
				startActivity(intent);
			}
		}
		super.handleDialogOkEvent(tag);
	}

	/**
	 * handle event of title button, 1 is the left button, 2 the right one
	 */
	@Override
	protected void handleTitleAction(int resId) {

		// 1 closes the screen. 2 opens the editor for the loaded contact's raw id, which requires
		// mContact to be set.
		if (1 == resId){
			finish();
		} else if (2 == resId) {
			Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.EDIT");
			intent.putExtra("rawContactId", mContact.getRawContactId());
			startActivity(intent);
		}
	}

	/**
	 * Shows the invite dialog; confirming it sends an invite SMS.
	 */
	public void xInvite(View v) {
		// The "personal_setting" tag routes this dialog's OK button to handleDialogOkEvent, which
		// sends the invite.
		showMessage("personal_setting", R.drawable.desktop_icon_96, getString(R.string.notice),
				getString(R.string.contr_sms_number_item_message_for_invite),
				getString(R.string.ok), getString(R.string.cancel));
	}

	@Override
	public void onClick(View view) {
		// The two header buttons are matched by id. The second one sends an SMS only when
		// showPhotos is on and otherwise opens the auth dialog. Any other view is decoded from its
		// tag; tags in the range 20000 to 29999 do nothing.
		int id = view.getId();

		if (R.id.handset_track == id) {
			sendSms(true);
		} else if (2131624115 == id) {
			if (AppConfig.showPhotos) {
				sendSms(false);
			} else {
				showCheckAuthDialog();
			}
		} else {
			int tag = (Integer) view.getTag();

			if (tag >= BASE_CALL_TAG && tag < BASE_SMS_TAG) {
				startCalling(mContact.getPhones().get(tag - BASE_CALL_TAG).getContent());
			} else if (tag >= BASE_NETPHONE_TAG) {
				doNetPhone(mContact.getPhones().get(tag - BASE_NETPHONE_TAG).getContent(), false);
			}
		}

	}

	/**
	 * Used both for this activity's receiver filter and for the base class's
	 * registerReceiver(String[]).
	 */
	private final static String SMS_ACTION = "com.brinofen.phone.intent.BrinofenIntent.ACTION_SMS_SEND_STATUS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The labels, inflater and status view must be set here, before onResume renders the
		// contact.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_detail_root);

		mResources = getResources();

		handleTitleDisplay(null, R.drawable.head_btn_bg_selector, getString(R.string.less_title),
				getString(R.string.edit), 2130837763);

		mInflater = getLayoutInflater();
		mDataView = (LinearLayout) findViewById(R.id.data);

		mPhonesType = mResources.getStringArray(R.array.phone_type_array);
		mEmailsType = mResources.getStringArray(R.array.email_type_array);
		mImsType = mResources.getStringArray(R.array.im_type_array);
		mAddrsType = mResources.getStringArray(R.array.address_type_array);
		mOrgsType = mResources.getStringArray(R.array.organization_type_array);
		mNamesType = mResources.getStringArray(R.array.name_type_array);
		mUnknowString = getString(R.string.label_item_unknow);

		findViewById(R.id.handset_track).setOnClickListener(this);
		findViewById(2131624115).setOnClickListener(this);

		tv = (TextView) findViewById(R.id.contactdetail_head_layout_is_weixin);

		// One receiver per activity instance, matched by the unregisterReceiver call in onDestroy.
		mSmsStatusReceiver = new SmsSendStatusReceiver(this, null);
		IntentFilter filter = new IntentFilter(SMS_ACTION);
		this.registerReceiver(mSmsStatusReceiver, filter);
		registerReceiver(new String[] { SMS_ACTION });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mInflater = null;
		mDataView = null;

		// The contact is released only when one was loaded, then cleared so no stale reference
		// remains.
		if (mContact != null) {
			mContact.release();
			mContact = null;
		}

		releaseStringArray(mPhonesType);
		releaseStringArray(mEmailsType);
		releaseStringArray(mImsType);
		releaseStringArray(mAddrsType);
		releaseStringArray(mOrgsType);
		releaseStringArray(mNamesType);

		this.unregisterReceiver(mSmsStatusReceiver);
		mUnknowString = null;
		mResources = null;
	}

	@Override
	public void onError(String method, Exception error) {
		// A "600001" error opens AuthCodeActivity; every other error goes to the base handler.
		if ("600001".equals(method)) {
			startAction(AuthCodeActivity.class);
		} else {
			super.onError(method, error);
		}

	}

	@Override
	protected void onResume() {
		// The contact is reloaded on every resume, so changes made in the editor show when the
		// user comes back.
		super.onResume();
		Intent intent = this.getIntent();
		if (intent != null) {
			long id = getRawContactId(intent);
			mContact = loadContact(id);

			if (mContact == null) {
				showToast(R.string.alert_contact_not_exist);
				finish();
			} else {
				showContactName(mContact);
			}
		}
	}

	@Override
	protected void onUpdateUI(Document doc) {
		// Only a document named "600001" is handled, and it is cast to ActiveActionResult. All
		// other documents are ignored.
		String action = doc.getName();
		if ("600001".equals(action)) {
			handleActiveAction((ActiveActionResult) doc);
		}
	}

}
