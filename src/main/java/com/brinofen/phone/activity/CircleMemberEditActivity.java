/*
 * Screen for creating or changing one circle member: a name field, a main phone field, and a list
 * of typed rows (phone, email, IM, contact, address, date, info, nickname) inflated into
 * memberContainer. onCreate chooses one of three modes from the intent action, then either adds
 * blank default rows or fills rows from the member that was passed in. Each row view is tagged
 * with a random UUID, and the same UUID keys that row's data object in one of entryStore's maps,
 * so the delete handler and collectMember must use the same map for each row type. Saving runs
 * validateInput, shows the loading dialog and starts SaveMemberTask, which goes through
 * collectMember and then submitMember or returnMember. The server result named 700009 closes the
 * dialog, and on success it also closes the screen.
 */
package com.brinofen.phone.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import unnamed.CircleMemberCancelListener;
import unnamed.CircleMemberCloseListener;
import unnamed.CircleMemberFocusListener;
import unnamed.CircleMemberTypeListener;
import unnamed.Contact;
import unnamed.Contact2;
import unnamed.ContactDao;
import unnamed.ContactRecord;
import unnamed.DatePickerClickListener;
import unnamed.DateFormatter;
import unnamed.AccountDataDao;
import unnamed.MemberDataCache;
import unnamed.MemberEditFocusListener;
import unnamed.MessageEntry;
import unnamed.NamedCallRecord;
import unnamed.NamedEntry;
import unnamed.NamedItem;
import unnamed.AppConfig;
import unnamed.LoadingDialog;
import unnamed.PhoneNumberChecker;
import unnamed.TextRecord2;
import unnamed.SmsMessage2;
import unnamed.DataRecord;
import unnamed.Document;
import unnamed.SaveMemberTask;
import unnamed.ServerRequests;

/**
 * 成员编辑界面
 */

public class CircleMemberEditActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Mode values stored in actionMode. onCreate maps each of three intent action strings to one
	 * of them; any other action leaves actionMode at 0.
	 */
	private static final int ACTION_CREATE_CRICLE_MEMBER = 1;
	private static final int EDIT_CRICLE_MEMBER = 2;
	private static final int ACTION_FOR_ONE_CIRCLE_CREATE_MEMBER = 3;

	// 成员信息行的类型
	private static final int TYPE_PHONE = 0;
	/**
	 * Row kinds. Each value is stored as the tag of a row's type_choose label and of its delete
	 * button, and onClick and collectMember switch on it.
	 */
	private static final int TYPE_EMAIL = 1;
	private static final int TYPE_IM = 2;
	private static final int TYPE_CONTACT = 3;
	private static final int TYPE_ADDRESS = 4;
	private static final int TYPE_DATE = 5;
	private static final int TYPE_INFO = 6;
	private static final int TYPE_OTHER = 7;
	/**
	 * Nickname rows have no entry in entryStore; collectMember copies their text straight into the
	 * record's nickname.
	 */
	private static final int TYPE_NICKNAME = 8;
	
	/**
	 * Parent of every typed row. collectMember and hasInput walk its children in display order.
	 */
	private LinearLayout memberContainer;
	private EditText nameEdit;
	private EditText phoneEdit;
	private LayoutInflater layoutInflater;
    /**
     * Loading dialog created in onClick just before SaveMemberTask starts; onError, onUpdateUI and
     * returnMember dismiss it.
     */
    private LoadingDialog presenter;
    /**
     * One listener shared by the per-row label chooser and the add-attribute dialog.
     */
    private CircleMemberTypeListener itemClickListener;
    
	/**
	 * Label arrays indexed by each entry's type when rows are filled, and offered as choices when
	 * a row label is tapped.
	 */
	private String[] phoneLabels;
	private String[] emailLabels;
	private String[] imLabels;
	private String[] contactLabels;
	private String[] addressLabels;
	private String[] dateLabels;
	private String[] otherLabels;
	
	/**
	 * Set in onCreate and released in onDestroy; nothing else in this class reads it.
	 */
	private String[] optionLabels;
	/**
	 * Choices shown by addAttr for adding a new row.
	 */
	private String[] attrNames;
	/**
	 * Label used when an entry's type is out of range of its label array.
	 */
	private String unknownLabel;
	
	private Button saveButton;
	private Button cancelButton;
	/**
	 * Member being edited; set only in EDIT mode. A non-null value makes hasInput return true.
	 */
	private DataRecord member = null;
	/**
	 * Holds one map per row kind, keyed by row UUID, plus the nickname; null until onCreate picks
	 * a mode.
	 */
	private MemberDataCache entryStore = null;
	private int actionMode;
	/**
	 * Row whose label was tapped last, set in onClick before the type dialog opens and reachable
	 * through getCurrentRow.
	 */
	private LinearLayout currentRow = null;
	private String circleId;
	/**
	 * Numbers that validateInput rejects as duplicates; filled only in
	 * ACTION_FOR_ONE_CIRCLE_CREATE_MEMBER mode.
	 */
	private ArrayList existingPhones;
	/**
	 * Members already in the circle, passed as a serializable extra in ACTION_CREATE mode and
	 * checked by validateInput.
	 */
	private ArrayList existingMembers;
	/**
	 * Main number the member had on arrival. validateInput repeats the database checks only when
	 * the typed number differs from it.
	 */
	private String originalPhone = null;

	/* Accessors for the row listeners and the save task. */
	public static LinearLayout getCurrentRow(CircleMemberEditActivity activity) {
		return activity.currentRow;
	}

	public static void setCurrentRow(CircleMemberEditActivity activity, LinearLayout row) {
		activity.currentRow = row;
	}

	/**
	 * Gives the save task and listeners the per-kind maps that collectMember reads.
	 */
	public static MemberDataCache getEntryStore(CircleMemberEditActivity activity) {
		return activity.entryStore;
	}

	public static String[] getPhoneLabels(CircleMemberEditActivity activity) {
		return activity.phoneLabels;
	}

	public static String[] getEmailLabels(CircleMemberEditActivity activity) {
		return activity.emailLabels;
	}

	public static String[] getImLabels(CircleMemberEditActivity activity) {
		return activity.imLabels;
	}

	public static String[] getContactLabels(CircleMemberEditActivity activity) {
		return activity.contactLabels;
	}

	public static String[] getAddressLabels(CircleMemberEditActivity activity) {
		return activity.addressLabels;
	}

	public static String[] getDateLabels(CircleMemberEditActivity activity) {
		return activity.dateLabels;
	}

	public static LayoutInflater getLayoutInflater2(CircleMemberEditActivity activity) {
		return activity.layoutInflater;
	}

	public static LinearLayout getMemberContainer(CircleMemberEditActivity activity) {
		return activity.memberContainer;
	}

	/**
	 * 创建Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views and label arrays are loaded before the mode switch because the default-row and
		// fill methods index into these arrays.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_edit_member);

		layoutInflater = getLayoutInflater();
		memberContainer = (LinearLayout) findViewById(R.id.member_container);
		nameEdit = (EditText) findViewById(R.id.edit_member_name);
		phoneEdit = (EditText) findViewById(R.id.edit_member_phone);

		unknownLabel = getString(R.string.circle_member_info_other);
		attrNames = getStringArray(R.array.circle_member_properties);
		phoneLabels = getStringArray(R.array.circle_member_phone_type);
		emailLabels = getStringArray(R.array.circle_member_email_type);
		imLabels = getStringArray(R.array.circle_member_im_type);
		contactLabels = getStringArray(R.array.circle_member_contact_type);
		addressLabels = getStringArray(R.array.circle_member_address_type);
		dateLabels = getStringArray(R.array.circle_member_date_type);
		otherLabels = getStringArray(R.array.circle_member_address_type);
        optionLabels = getStringArray(R.array.circle_member_option);
		
        itemClickListener = new CircleMemberTypeListener(this, null);
		saveButton = (Button) findViewById(R.id.edit_member_ok);
		saveButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.edit_member_cancel);
		cancelButton.setOnClickListener(this);

		Window window = getWindow();
		// Keeps the keyboard closed when the screen opens.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		final Intent intent = getIntent();
		// A missing intent or action closes the screen at once, since no mode can be chosen.
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				if ("com.brinofen.phone.intent.BrinofenIntent.ACTION_CREATE_CIRCLE_MEMBER".equals(action)) {
					actionMode = ACTION_CREATE_CRICLE_MEMBER;
				} else if ("com.brinofen.phone.intent.BrinofenIntent.EDIT_CRICLE_MEMBER".equals(action)) {
					actionMode = EDIT_CRICLE_MEMBER;
				} else if ("com.brinofen.phone.intent.BrinofenIntent.ACTION_FIRST_CREATE_CIRCLE_MEMBER".equals(action)) {
					actionMode = ACTION_FOR_ONE_CIRCLE_CREATE_MEMBER;
				}
				
				// An unrecognized action leaves actionMode at 0, so no case runs, entryStore stays
				// null and no rows are added.
				switch (actionMode) {
				case ACTION_FOR_ONE_CIRCLE_CREATE_MEMBER:
					handleTitleDisplay(getString(R.string.circle_title_default), -1);
					try {
						// Circle id for this mode is kept in a local variable only; circleId stays
						// null here.
						String cId = intent.getStringExtra("cricleId");
						
						@SuppressWarnings("unchecked")
						List<Contact> list = (List<Contact>)PhoneApplication.getInstance().getExtra(
								"circle_simple_contact_lsit");
						
						
						// The contact list passed through the application object is removed once
						// read, so a later screen cannot pick up a stale list.
						PhoneApplication.getInstance().removeExtra("circle_simple_contact_lsit");
						if (existingPhones == null)
							existingPhones = new ArrayList();
						
						// Gathers the numbers that validateInput will refuse: the first message
						// entry of each contact already chosen, the stored members of the given
						// circle, and the user's own number.
						if(list!=null){
							for (Contact contact : list) {
								String num = contact.getMessageEntries().get(0).getContent();
								existingPhones.add(num);
							}
						}
						if(cId!=null){
							existingPhones.addAll(AccountDataDao.getInstance().getMemberPhones(cId));
						}
						existingPhones.add(AppConfig.getUserInfo().getPhoneNumber());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Fresh store and one blank default row per kind; each addDefault method
					// starts its own map here.
					phoneEdit.setOnFocusChangeListener(new MemberEditFocusListener(this));
					entryStore = new MemberDataCache(this, null);
					addDefaultEmailRow();
					addDefaultImRow();
					addDefaultContactRow();
					addDefaultAddressRow();
					addDefaultDateRow();
					break;
				case ACTION_CREATE_CRICLE_MEMBER:
					handleTitleDisplay(getString(R.string.circle_title_default), -1);
					circleId = intent.getStringExtra("cricleId");
					// Adding to an existing circle needs its id, so without it the screen closes.
					if (circleId == null) {
						finish();
					} else {
						try {
							// Read failures leave existingMembers null, and validateInput then
							// skips that check.
							existingMembers =  (ArrayList) intent.getSerializableExtra("circle_member_list");
						} catch (Exception e) {
							e.printStackTrace();
						}
						phoneEdit.setOnFocusChangeListener(new MemberEditFocusListener(this));
						entryStore = new MemberDataCache(this, null);
						addDefaultEmailRow();
						addDefaultImRow();
						addDefaultContactRow();
						addDefaultAddressRow();
						addDefaultDateRow();
					}
					break;
				case EDIT_CRICLE_MEMBER:
					// Edit mode needs the member record; without it the screen closes and nothing
					// else runs.
					member = (DataRecord) intent.getSerializableExtra("circle_member");
					if (member == null) {
						finish();
						return;
					}
					originalPhone = member.getPhoneNumber();
					// When the member type is "1", the main number cannot be changed.
					if ("1".equals(member.getMemberType())) {
						phoneEdit.setEnabled(false);
					}
					
					circleId = intent.getStringExtra("cricleId");
					if (circleId == null) {
						finish();
					}
					
					handleTitleDisplay(getString(R.string.circle_title_for_member_detail), -1);
					entryStore = new MemberDataCache(this, null);
					// Fills the name, the main number and the rows from member after the store
					// exists, because populateMemberRows writes into entryStore.
					fillFromMember();
					break;
				}
			} else {
				finish();
			}
		} else {
			finish();
		}
	}
	
	/**
	 * 销毁Activity
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the member and clears the row maps so the views and entries are not held after
		// the screen is gone.
		if (member != null) {
			member.release();
			member = null;
		}
		
		if (entryStore != null) {
			entryStore.clear();
			entryStore = null;
		}
		
		layoutInflater = null;
		memberContainer = null;
		unknownLabel = null;
		
		if(existingPhones!=null){
			existingPhones.clear();
			existingPhones = null;
		}

		releaseStringArray(attrNames);
		releaseStringArray(phoneLabels);
		releaseStringArray(emailLabels);
		releaseStringArray(imLabels);
		releaseStringArray(contactLabels);
		releaseStringArray(addressLabels);
		releaseStringArray(dateLabels);
		releaseStringArray(otherLabels);
		releaseStringArray(optionLabels);
		
		itemClickListener = null;
		currentRow = null;
		
		saveButton = null;
		cancelButton = null;
		nameEdit = null;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens the discard prompt when hasInput finds something; otherwise normal back
			// handling closes the screen.
			if (hasInput()) {
				showExitConfirm();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/* (non-Javadoc)
	 * @see com.brinofen.phone.activity.BaseActivity#onError(java.lang.String, java.lang.Exception)
	 */
	@Override
	public void onError(String callbackName, Exception exception) {
		super.onError(callbackName, exception);
		// 700009 is the name used for the save request's result. On error only the dialog closes,
		// so the user stays on the form and can retry.
		if ("700009".equals(callbackName)) {
			this.presenter.dismiss();
		}
	}

	/* (non-Javadoc)
	 * @see com.brinofen.phone.activity.BaseActivity#onUpdateUI(unnamed.Document)
	 */
	@Override
	protected void onUpdateUI(Document document) {
		if ("700009".equals(document.getName())) {
			// A successful save result closes the dialog and the screen.
			this.presenter.dismiss();
			finish();
		} 
	}
	
	/* (non-Javadoc)
	 * 配置按钮监听事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.edit_member_ok:
			String temp = nameEdit.getText().toString().trim();
			// The name is required; a blank name stops saving before validation.
			if (temp == null || temp.length() == 0) {
				// 输入的成员信息为空
				showToast(getString(R.string.circle_member_edit_empty_name));
				break;
			}
			// The dialog is shown before the task starts so that the 700009 callbacks and
			// returnMember always find presenter set.
			if (this.validateInput()) {
				presenter = new LoadingDialog(this);
				presenter.setMessage(getString(R.string.circle_loading_lable));
				presenter.show(false);
				new SaveMemberTask(this).execute();
			}
			break;
		case R.id.edit_member_cancel:
			if (hasInput()) {
				showExitConfirm();
			} else {
				finish();
			}
			break;
		case R.id.type_choose:
			// The label's tag is the row type that addRow set, and it selects which label array is
			// offered.
			int type = (Integer) view.getTag();

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.selectButton));
			// The label sits two levels below its row, so the grandparent is the row; storing it
			// lets the shared listener act on that row.
			currentRow = (LinearLayout) view.getParent().getParent();

			switch (type) {
			case TYPE_IM:
				builder.setItems(imLabels, itemClickListener);
				break;
			case TYPE_PHONE:
                builder.setItems(phoneLabels, itemClickListener);
				break;
			case TYPE_EMAIL:
				builder.setItems(emailLabels, itemClickListener);
				break;
			case TYPE_CONTACT:
				builder.setItems(contactLabels, itemClickListener);
				break;
			case TYPE_ADDRESS:
				builder.setItems(addressLabels, itemClickListener);
				break;
			case TYPE_DATE:
				builder.setItems(dateLabels, itemClickListener);
				break;
			case TYPE_INFO:
				// Info rows offer a single fixed label.
				builder.setItems(new String[] {getString(R.string.circle_member_info_title)}, itemClickListener);
                break;
			case TYPE_OTHER:
				builder.setItems(otherLabels, itemClickListener);
				break;
			default:
				break;
			}
			// A cancel listener is attached only to this dialog, not to the one in addAttr.
			builder.setOnCancelListener(new CircleMemberCancelListener(this));
			builder.create().show();
			break;
		case R.id.member_delete_item_btn:
			// The delete button carries the row type and its row's tag carries the UUID key; both
			// are needed to drop the right map entry.
			type = (Integer) view.getTag();
			View entry = (LinearLayout) view.getParent().getParent();
			String key = (String) entry.getTag();

			LinearLayout entryContainer = (LinearLayout) entry.getParent();
			// The view is removed first; collectMember walks only the views still present, so a
			// removed row is never saved even if it has no map entry.
			entryContainer.removeView(entry);
			// Each type must use the same map that collectMember reads for it, for example
			// TYPE_PHONE with getContacts and TYPE_EMAIL with getPhones. Nickname rows hit the
			// default branch because they have no map entry.
			switch (type) {
			case TYPE_IM:
				MemberDataCache.getSessions(entryStore).remove(key);
				break;
			case TYPE_PHONE:
                MemberDataCache.getContacts(entryStore).remove(key);
				break;
			case TYPE_CONTACT:
				MemberDataCache.getEmails(entryStore).remove(key);
				break;
			case TYPE_EMAIL:
				MemberDataCache.getPhones(entryStore).remove(key);
				break;
			case TYPE_ADDRESS:
				MemberDataCache.getPhotos(entryStore).remove(key);
				break;
			case TYPE_DATE:
				MemberDataCache.getIds(entryStore).remove(key);
				break;
			case TYPE_INFO:
				MemberDataCache.getGroups(entryStore).remove(key);
				break;
			default:
				break;
			}
			break;
		}
	}

	/**
	 * 需要添加成员项
	 */
	public void addAttr(View view) {
		// Offers the attribute names; the shared item listener handles the pick.
		AlertDialog.Builder attrDialogBuilder = new AlertDialog.Builder(this);
		attrDialogBuilder.setTitle(getString(R.string.selectButton));
		attrDialogBuilder.setItems(attrNames, itemClickListener);
		attrDialogBuilder.create().show();
	}
	
	/* (non-Javadoc)
	 * @see com.brinofen.phone.activity.BaseActivity#showConnectionProgress(int, java.lang.String)
	 */
	@Override
	public void showConnectionProgress(int messageId, String msg) {
	}
	
	private void fillFromMember() {
		// Null name or number fields show as empty text.
		nameEdit.setText(member.getName() != null ? member.getName() : "");
		phoneEdit.setText(member.getPhoneNumber() != null ? member.getPhoneNumber() : "");
		populateMemberRows(member);
	}

	/**
	 * Builds rows for each kind in a fixed order. Each entry gets a new UUID that tags its row and
	 * keys it in the matching map. Labels come from the entry type: for most kinds, index type -
	 * 1; a custom type uses the entry's own title; an out-of-range type uses unknownLabel. Kinds
	 * with no entries get a default blank row, except phone and info.
	 */
	private void populateMemberRows(Contact2 arrTypeList) {
		String str = null;
		/*电话*/
		ArrayList<MessageEntry> contactslist = arrTypeList.getMessageEntries();
		if (contactslist != null && contactslist.size() > 0) {
			if (MemberDataCache.getContacts(entryStore) == null) {
				// 如果一个Label都没有，先初始化对象
				MemberDataCache.setContacts(entryStore, new HashMap<String, MessageEntry>());
			}
			
			// 移除旧的Message Object
			MessageEntry msgEntry = new MessageEntry(2, member.getPhoneNumber());
			member.getMessageEntries().remove(msgEntry);
			
			Iterator<MessageEntry> itr = contactslist.iterator();
			while (itr.hasNext()) {
				MessageEntry msgent = itr.next();
				
				int type = msgent.getType();
				String itemKey = UUID.randomUUID().toString();
				String phoneNumber = msgent.getContent();
				// Phone types are 1-based. For example, type 2 gives phoneLabels[1]; a type above
				// the array length gives unknownLabel; Phone.TYPE_CUSTOM (0) uses the entry's
				// title, or empty text if there is none.
				if (type > phoneLabels.length) {
					addRow(unknownLabel, phoneNumber, TYPE_PHONE, itemKey);
				} else if (type != ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
					addRow(phoneLabels[type - 1], phoneNumber, TYPE_PHONE, itemKey);
				} else {
					str = msgent.getTitle();
					addRow((str == null ? "" : str), phoneNumber, TYPE_PHONE, itemKey);
				}
				
				MemberDataCache.getContacts(entryStore).put(itemKey, msgent);
			}
		}
		/*电子邮件*/
		ArrayList<TextRecord2>  phonelist = arrTypeList.getTextRecords();
		if (phonelist != null && phonelist.size() > 0) {
			if (MemberDataCache.getPhones(entryStore) == null) {
				MemberDataCache.setPhones(entryStore, new HashMap<String, TextRecord2>());
			}
			
			Iterator<TextRecord2> itr = phonelist.iterator();
			while (itr.hasNext()) {
				TextRecord2 phoneEntry = itr.next();
				
				int type = phoneEntry.getType();
				String itemKey = UUID.randomUUID().toString();
				String phoneNumber = phoneEntry.getText();

				if (type > emailLabels.length) {
					addRow(unknownLabel, phoneNumber, TYPE_EMAIL, itemKey);
				} else if (type != ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
					addRow(emailLabels[type - 1], phoneNumber, TYPE_EMAIL, itemKey);
				} else {
					str = phoneEntry.getTitle();
					addRow((str == null ? "" : str), phoneNumber, TYPE_EMAIL, itemKey);
				}
				
				MemberDataCache.getPhones(entryStore).put(itemKey, phoneEntry);
			}
		} else {
			addDefaultEmailRow();
		}
		/*IM*/
		ArrayList<SmsMessage2> sessionlist = arrTypeList.getSmsMessages();
		// Becomes true only when an IM entry uses the QQ protocol; otherwise a blank QQ row is
		// added after the existing IM rows.
		boolean hasIMSID = false;
		if (sessionlist != null && sessionlist.size() > 0) {
			if (MemberDataCache.getSessions(entryStore) == null) {
				MemberDataCache.setSessions(entryStore, new HashMap<String, SmsMessage2>());
			}
			
			Iterator<SmsMessage2> itr = sessionlist.iterator();
			while (itr.hasNext()) {
				SmsMessage2 sessionEntry = itr.next();
				
				int type = sessionEntry.getType();
				String itemKey = UUID.randomUUID().toString();
				String phoneNumber = sessionEntry.getText();
				// IM labels are indexed directly by protocol, with no offset. For example,
				// Im.PROTOCOL_QQ (4) gives imLabels[4]; a value at or above the length gives
				// unknownLabel; PROTOCOL_CUSTOM uses the title.
				if (type >= imLabels.length) {
					addRow(unknownLabel, phoneNumber, TYPE_IM, itemKey);
				} else if (type != ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM) {
					if (type == ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ) {
						hasIMSID = true;
					}
					addRow(imLabels[type], phoneNumber, TYPE_IM, itemKey);
				} else {
					str = sessionEntry.getTitle();
					addRow((str == null ? "" : str), phoneNumber, TYPE_IM, itemKey);
				}
				
				MemberDataCache.getSessions(entryStore).put(itemKey, sessionEntry);
			}
		} 
		
		if (!hasIMSID) {
			// 添加默认的IM列
			addDefaultImRow();
		}
		
		ArrayList<ContactRecord> emaillist = arrTypeList.getContactRecords();
		if (emaillist != null && emaillist.size() > 0) {
			if (MemberDataCache.getEmails(entryStore) == null) {
				MemberDataCache.setEmails(entryStore, new HashMap<String, ContactRecord>());
			}
			
			Iterator<ContactRecord> itr = emaillist.iterator();
			while (itr.hasNext()) {
				ContactRecord emailEntry = itr.next();
				
				int type = emailEntry.getType();
				String itemKey = UUID.randomUUID().toString();
				String emailAddress = emailEntry.getPhoneNumber();
				
				// This check uses >=, unlike the phone branch, while the label index is still type
				// - 1. For example, with a label array of length 3, type 3 falls to unknownLabel.
				if (type >= contactLabels.length) {
					addRow(unknownLabel, emailAddress, TYPE_CONTACT, itemKey);
				} else if (type != ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM) {
					addRow(contactLabels[type - 1], emailAddress, TYPE_CONTACT, itemKey);
				} else {
					str = emailEntry.getTitle();
					addRow((str == null ? "" : str), emailAddress, TYPE_CONTACT, itemKey);
				}
				
				MemberDataCache.getEmails(entryStore).put(itemKey, emailEntry);
			}
		} else {
			addDefaultContactRow();
		}
		
		/* 地址 */
		ArrayList<NamedCallRecord> addresslist = arrTypeList.getCallRecords();
		if (addresslist != null && addresslist.size() > 0) {
			if (MemberDataCache.getPhotos(entryStore) == null) {
				MemberDataCache.setPhotos(entryStore, new HashMap<String, NamedCallRecord>());
			}
			
			Iterator<NamedCallRecord> itr = addresslist.iterator();
			while (itr.hasNext()) {
				NamedCallRecord addressEntry = itr.next();
				
				// Address rows have two fields: the entry's nickname fills the first one and its
				// number fills the second.
				int type = addressEntry.getType();
				String itemKey = UUID.randomUUID().toString();
				String phoneNumber = addressEntry.getNickname();
				String emailAddress = addressEntry.getNumber();
				
				if (type > addressLabels.length) {
					addDualRow(unknownLabel, phoneNumber, emailAddress, TYPE_ADDRESS, itemKey);
				} else if (type != ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM) {
					addDualRow(addressLabels[type - 1], phoneNumber, emailAddress, TYPE_ADDRESS, itemKey);
				} else {
					str = addressEntry.getTitle();
					addDualRow((str == null ? "" : str), phoneNumber, emailAddress, TYPE_ADDRESS, itemKey);
				}
				
				MemberDataCache.getPhotos(entryStore).put(itemKey, addressEntry);
			}
		} else {
			addDefaultAddressRow();
		}
		
		/*日期*/
		ArrayList<NamedItem> datalist = arrTypeList.getNamedItems();
		if (datalist != null && datalist.size() > 0) {
			if (MemberDataCache.getIds(entryStore) == null) {
				MemberDataCache.setIds(entryStore, new HashMap<String, NamedItem>());
			}
			
			Iterator<NamedItem> itr = datalist.iterator();
			while (itr.hasNext()) {
				NamedItem dateEntry = itr.next();
				
				int type = dateEntry.getType();
				String itemKey = UUID.randomUUID().toString();
				String dateData = dateEntry.getName();
				// The stored date text goes through DateFormatter before it is displayed.
				dateData = DateFormatter.format(dateData);
				
				// Date labels use index type - 1. For example, type 3 gives dateLabels[2], the
				// same pair that addDefaultDateRow uses.
				if (type >= dateLabels.length) {
					addRow(unknownLabel, dateData, TYPE_DATE, itemKey);
				} else if (type != ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM) {
					addRow(dateLabels[type - 1], dateData, TYPE_DATE, itemKey);
				} else {
					str = dateEntry.getTitle();
					addRow((str == null ? "" : str), dateData, TYPE_DATE, itemKey);
				}
				
				MemberDataCache.getIds(entryStore).put(itemKey, dateEntry);
			}
		} else {
			addDefaultDateRow();
		}
		
		String groupName = arrTypeList.getNickname();
		// A non-empty nickname gets its own row with a null key, because it has no map entry, and
		// is also stored as the store's name.
		if (groupName != null && groupName.length() > 0) {
			addRow(getString(R.string.circle_member_edit_name), groupName, TYPE_NICKNAME, null);
			MemberDataCache.setName(entryStore, groupName);
		}
		ArrayList<NamedEntry> grouplist = arrTypeList.getNamedEntries();
		if (grouplist != null && grouplist.size() > 0) {
			// Info entries always get a new map here, and each entry gets its own row under the
			// fixed info title.
			MemberDataCache.setGroups(entryStore, new HashMap<String, NamedEntry>());
			Iterator<NamedEntry> itr = grouplist.iterator();
			while (itr.hasNext()) {
				NamedEntry groupEntry = itr.next();
				String itemKey = UUID.randomUUID().toString();
				String groupDesc = groupEntry.getName();
				
				addRow(getString(R.string.circle_member_info_title), groupDesc, TYPE_INFO, itemKey);
				MemberDataCache.getGroups(entryStore).put(itemKey, groupEntry);
			}
		}
	}

	/**
	 * Starts a new email map holding only this blank row, type 1 with label emailLabels[0]. It is
	 * called only when no email rows exist yet, so nothing is discarded.
	 */
	private void addDefaultEmailRow() {
		String id = UUID.randomUUID().toString();
		addRow(emailLabels[0], "", TYPE_EMAIL, id);
		TextRecord2 entry = new TextRecord2(1, "");
		MemberDataCache.setPhones(entryStore, new HashMap<String, TextRecord2>());
		MemberDataCache.getPhones(entryStore).put(id, entry);
	}

	/**
	 * Unlike the other default rows, this keeps an existing IM map, because populateMemberRows can
	 * call it after adding non-QQ IM rows whose entries must stay.
	 */
	private void addDefaultImRow() {
		String id = UUID.randomUUID().toString();
		addRow(imLabels[ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ], "", TYPE_IM, id);
		SmsMessage2 entry = new SmsMessage2(ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ, "");
		
		if (MemberDataCache.getSessions(entryStore) == null) {
			MemberDataCache.setSessions(entryStore, new HashMap<String, SmsMessage2>());
		}
		MemberDataCache.getSessions(entryStore).put(id, entry);
	}

	/**
	 * New contact map holding only a blank type 1 row, matching the type - 1 label rule with
	 * contactLabels[0].
	 */
	private void addDefaultContactRow() {
		String id = UUID.randomUUID().toString();
		addRow(contactLabels[0], "", TYPE_CONTACT, id);
		ContactRecord entry = new ContactRecord(1, "");
		MemberDataCache.setEmails(entryStore, new HashMap<String, ContactRecord>());
		MemberDataCache.getEmails(entryStore).put(id, entry);
	}

	/**
	 * New address map holding one blank two-field row of type 1.
	 */
	private void addDefaultAddressRow() {
		String id = UUID.randomUUID().toString();
		addDualRow(addressLabels[0], "", "", TYPE_ADDRESS, id);
		NamedCallRecord entry = new NamedCallRecord(1, "", "");
		MemberDataCache.setPhotos(entryStore, new HashMap<String, NamedCallRecord>());
		MemberDataCache.getPhotos(entryStore).put(id, entry);
	}

	/**
	 * New date map holding a blank type 3 entry labelled dateLabels[2], consistent with type - 1
	 * indexing.
	 */
	private void addDefaultDateRow() {
		String id = UUID.randomUUID().toString();
		addRow(dateLabels[2], "", TYPE_DATE, id);
		NamedItem entry = new NamedItem(3, "");
		MemberDataCache.setIds(entryStore, new HashMap<String, NamedItem>());
		MemberDataCache.getIds(entryStore).put(id, entry);
	}

	/**
	 * Inflates a single-field row and appends it to memberContainer. The row kind is stored on
	 * both the label and the delete button, and itemKey on the row itself; onClick and
	 * collectMember rely on all three tags.
	 */
	private void addRow(String labelText, String valueText, int mode, String itemKey) {
		LinearLayout itemRow = (LinearLayout) layoutInflater.inflate(R.layout.circle_member_begin_edit_item, null);

		TextView labelTextView = (TextView) itemRow.findViewById(R.id.type_choose);
		labelTextView.setText(labelText);
		labelTextView.setOnClickListener(this);
		labelTextView.setTag(mode);
		EditText infoEditText = (EditText) itemRow.findViewById(R.id.member_item_edit);
		// Phone rows get the phone keyboard.
		if (mode == TYPE_PHONE) {
			infoEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		// The date field cannot take focus, so it cannot be typed into; a tap goes to
		// DatePickerClickListener, which is given this field.
		if (TYPE_DATE == mode) {
			EditText dateEdit = (EditText) itemRow.findViewById(R.id.member_item_edit);
			
			dateEdit.setHint("请选择");
	        dateEdit.clearFocus();
	        dateEdit.setFocusable(false);
	        dateEdit.setFocusableInTouchMode(false);
	        dateEdit.setOnClickListener(new DatePickerClickListener(this, dateEdit));
	        
	        dateEdit.setOnFocusChangeListener(new CircleMemberFocusListener(this, dateEdit));
		}
		infoEditText.setText(valueText);
		memberContainer.addView(itemRow);
		itemRow.setTag(itemKey);

		ImageView deleteButton = (ImageView) itemRow.findViewById(R.id.member_delete_item_btn);
		deleteButton.setOnClickListener(this);
		deleteButton.setTag(mode);
		// Info and other rows hide their split line.
		if (TYPE_INFO == mode ||
				TYPE_OTHER == mode) {
			View splitter = itemRow.findViewById(R.id.split_line);
			splitter.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Same as addRow but inflates the two-field layout used for addresses, with the second value
	 * in member_item_edit2. It has no special input types and no split-line handling.
	 */
	private void addDualRow(String labelText, String valueText, String infoText2, int mode, String itemKey) {
		LinearLayout itemRow = (LinearLayout) layoutInflater.inflate(R.layout.circle_member_begin_edit_item_list, null);

		TextView labelTextView = (TextView) itemRow.findViewById(R.id.type_choose);
		labelTextView.setText(labelText);
		labelTextView.setOnClickListener(this);
		labelTextView.setTag(mode);
		EditText infoEditText = (EditText) itemRow.findViewById(R.id.member_item_edit);
		infoEditText.setText(valueText);
		EditText infoEditText2 = (EditText) itemRow.findViewById(R.id.member_item_edit2);
		infoEditText2.setText(infoText2);
		memberContainer.addView(itemRow);
		itemRow.setTag(itemKey);

		ImageView deleteButton = (ImageView) itemRow.findViewById(R.id.member_delete_item_btn);
		deleteButton.setOnClickListener(this);
		deleteButton.setTag(mode);
	}
	
	/**
	 * Decides whether leaving needs the discard prompt. In edit mode it is always true. Otherwise
	 * it checks the name and the first field of each row; the main phone field is not checked. Any
	 * non-blank value returns true at once, so result is only returned as false.
	 */
	private boolean hasInput() {
		boolean result = false;
		if (member != null) {
			return true;
		}
		String temp = nameEdit.getText().toString().trim();
		if (temp.length() > 0) {
			return true;
		}
		int size = memberContainer.getChildCount();
		for (int i = 0; !result && i < size; i ++) {
			LinearLayout rowContainer = (LinearLayout) memberContainer.getChildAt(i);
			temp = ((EditText)rowContainer.findViewById(R.id.member_item_edit)).getText().toString().trim();
			if (temp.length() > 0) {
				return true;
			}
		}
		return result;
	}
	
	/**
	 * OK goes to CircleMemberCloseListener; Cancel just closes the prompt and keeps the form.
	 */
	private void showExitConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.edit_circle_exit_title);
		builder.setMessage(R.string.edit_circle_exit_message);
		builder.setPositiveButton(R.string.dialog_ok,
				new CircleMemberCloseListener(this));
		builder.setNegativeButton(R.string.dialog_cancel, null);
		builder.create().show();
	}

	public static EditText getNameEdit(CircleMemberEditActivity activity) {
		return activity.nameEdit;
	}

	/**
	 * Reads the form into a member record: the main number comes first as a mobile entry, then
	 * every row with a value, each with the type or custom label chosen for it. Called by
	 * SaveMemberTask before it submits the record.
	 */
	public DataRecord collectMember() {
		DataRecord record = new DataRecord();
		String phone = phoneEdit.getText().toString().trim();
		// When editing, member type, user type, photo and signature are copied from the loaded
		// member, since the form has no fields for them.
		if (member != null) {
			record.setMemberType(member.getMemberType());
			record.setUserType(member.getUserType());
			record.setPhotoUrl(member.getPhotoUrl());
			record.setSignature(member.getSignature());
		}
		record.setName(nameEdit.getText().toString().trim());
		record.setToken(phone);
		record.setSelected(true);
		record.addItem(new MessageEntry(2, phone));
		int size = memberContainer.getChildCount();
		// Each row is read by its type tag and UUID key. A row whose key has no map entry, or
		// whose field is blank, adds nothing, so the blank default rows are dropped. Entries are
		// changed in place, so the map objects themselves carry the new values.
		for (int i = 0; i < size; i++) {
			View row = memberContainer.getChildAt(i);
			String key = (String) row.getTag();
			int type = (Integer) row.findViewById(R.id.type_choose).getTag();
			String value = ((EditText) row.findViewById(R.id.member_item_edit)).getText().toString().trim();
			switch (type) {
			case TYPE_PHONE:
				MessageEntry phoneEntry = MemberDataCache.getContacts(entryStore).get(key);
				if (phoneEntry != null && value.length() > 0) {
					phoneEntry.setContent(value);
					record.addItem(phoneEntry);
				}
				break;
			case TYPE_EMAIL:
				TextRecord2 emailEntry = MemberDataCache.getPhones(entryStore).get(key);
				if (emailEntry != null && value.length() > 0) {
					emailEntry.setText(value);
					record.addItem(emailEntry);
				}
				break;
			case TYPE_IM:
				SmsMessage2 imEntry = MemberDataCache.getSessions(entryStore).get(key);
				if (imEntry != null && value.length() > 0) {
					imEntry.setText(value);
					record.addItem(imEntry);
				}
				break;
			case TYPE_CONTACT:
				ContactRecord contactEntry = MemberDataCache.getEmails(entryStore).get(key);
				if (contactEntry != null && value.length() > 0) {
					contactEntry.setPhoneNumber(value);
					record.addItem(contactEntry);
				}
				break;
			case TYPE_ADDRESS:
				NamedCallRecord addressEntry = MemberDataCache.getPhotos(entryStore).get(key);
				String value2 = ((EditText) row.findViewById(R.id.member_item_edit2)).getText().toString().trim();
				// An address is kept when either of its two fields has text.
				if (addressEntry != null && (value.length() > 0 || value2.length() > 0)) {
					addressEntry.setNickname(value);
					addressEntry.setNumber(value2);
					record.addItem(addressEntry);
				}
				break;
			case TYPE_DATE:
				NamedItem dateEntry = MemberDataCache.getIds(entryStore).get(key);
				if (dateEntry != null && value.length() > 0) {
					dateEntry.setName(value);
					record.addItem(dateEntry);
				}
				break;
			case TYPE_INFO:
				NamedEntry infoEntry = MemberDataCache.getGroups(entryStore).get(key);
				if (infoEntry != null && value.length() > 0) {
					infoEntry.setName(value);
					record.addItem(infoEntry);
				}
				break;
			case TYPE_NICKNAME:
				if (value.length() > 0) {
					record.setNickname(value);
				}
				break;
			default:
				break;
			}
		}
		return record;
	}

	/**
	 * Sends the member to the server as an added or an updated member (result 700009). A member
	 * typed for a circle still being created is not sent: false tells the task to hand it back.
	 */
	public boolean submitMember(DataRecord record) {
		// In this mode there is no circle to add to yet, so nothing is sent.
		if (actionMode == ACTION_FOR_ONE_CIRCLE_CREATE_MEMBER) {
			return false;
		}
		ArrayList list = new ArrayList();
		list.add(record);
		// Editing sends the record in the third argument of updateCircleMembers; adding sends it
		// in the second.
		if (actionMode == EDIT_CRICLE_MEMBER) {
			// The detail screen reloads the member by its number on result 302.
			Intent data = new Intent();
			data.putExtra("circle_member", record.getToken());
			setResult(302, data);
			ServerRequests.getInstance().updateCircleMembers(this, circleId, null, list, null);
		} else {
			ServerRequests.getInstance().updateCircleMembers(this, circleId, list, null, null);
		}
		return true;
	}

	/**
	 * Hands a member typed for a new circle back to step two: the record, and a contact with its
	 * name and number for the list.
	 */
	public void returnMember(DataRecord record) {
		// The dialog opened in onClick is closed here because this path gets no 700009 result.
		presenter.dismiss();
		Contact contact = new Contact();
		contact.setDisplayName(record.getName());
		contact.setPhone(new MessageEntry(2, record.getToken()));
		// The contact gets the name and the main number as a type 2 entry, then passes through
		// ContactDao.fillPinyin before it is returned.
		ContactDao.getInstance().fillPinyin(contact);
		Intent data = new Intent();
		// The record goes back under the create-action string as its extra key, and the contact
		// under "simple_contact".
		data.putExtra("com.brinofen.phone.intent.BrinofenIntent.ACTION_CREATE_CIRCLE_MEMBER", record);
		data.putExtra("simple_contact", contact);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Accepts the main number only if it is well formed, is not already listed, and, when new or
	 * changed, is neither the user's own number nor already in the circle. Comparisons ignore a
	 * leading +86: for example, +86 followed by 11 digits is compared as those 11 digits.
	 */
	private boolean validateInput() {
		String telNumber = phoneEdit.getText().toString();
		if (telNumber.startsWith("+86")) {
			telNumber = telNumber.substring(3);
		}
		
		if (!PhoneNumberChecker.isValid(telNumber)) {
			showToast(R.string.circle_member_edit_invalid_phone);
			return false;
		}
		
		// 过滤已经存在的成员
		if (existingMembers != null && existingMembers.size() > 0) {
			Iterator iterator = existingMembers.iterator();
			while (iterator.hasNext()) {
				DataRecord entry = (DataRecord) iterator.next();
				String pn = entry.getPhoneNumber();
				if (pn.startsWith("+86")) {
					pn = pn.substring(3);
				}
				if (pn.equals(telNumber)) {
					showToast(R.string.circle_phone_exists);
					return false;
				}
			}
		}
		
		// Numbers gathered in ACTION_FOR_ONE_CIRCLE_CREATE_MEMBER mode, including the user's own
		// number, are checked the same way.
		if (existingPhones != null && existingPhones.size() > 0) {
			Iterator iterator = existingPhones.iterator();
			while (iterator.hasNext()) {
				String pn = (String) iterator.next();
				if (pn.startsWith("+86")) {
					pn = pn.substring(3);
				}
				
				if (pn.equals(telNumber)) {
					showToast(R.string.circle_phone_exists);
					return false;
				}
			}
		}
		
		try {
			// The database checks run for both create modes, and in edit mode only when the raw
			// text differs from originalPhone; an unchanged member would otherwise match its own
			// stored record.
			if (actionMode == ACTION_CREATE_CRICLE_MEMBER
					|| actionMode == ACTION_FOR_ONE_CIRCLE_CREATE_MEMBER
					|| (actionMode == EDIT_CRICLE_MEMBER && !phoneEdit.getText().toString().equals(originalPhone))) {
				String myPhoneNumber = AppConfig.getUserInfo().getPhoneNumber();
				// 剔除我自己
				if (telNumber.equals(myPhoneNumber)) {
					showToast(R.string.circle_member_exists_in_circle);
					return false;
				}
				
				// Members may be stored with or without the country prefix, so both forms are
				// looked up.
				boolean hasMember = AccountDataDao.getInstance().hasMember(telNumber, circleId);
				if (!hasMember) {
					hasMember = AccountDataDao.getInstance().hasMember(
							"+86" + telNumber, circleId);
				}
				if (hasMember) {
					showToast(R.string.circle_member_exists_in_circle);
					return false;
				}
				
				// A number pending confirmation in this circle also counts as taken.
				boolean isExisted_confirm = AccountDataDao.getInstance()
						.isExistedConfirm(telNumber, circleId);
				
				if (isExisted_confirm) {
					showToast(R.string.circle_member_exists_in_circle);
					return false;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return true;
	}
}
