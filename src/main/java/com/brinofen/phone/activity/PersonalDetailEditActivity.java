/*
 * Edits a profile card (CallItem) loaded from the launching intent or from AccountDataDao for the
 * current account. fillForm and populateCard build one editable row per phone, email, IM, address,
 * organization and event entry, plus rows for the website key and notes. Each row gets a random
 * UUID tag, which is also the key of its record in one of ProfileCache's per-kind maps, so
 * removing a row can drop the matching record. Type labels open option dialogs that report to
 * PersonalDetailClickListener, which reaches private state through the static accessors. The
 * avatar is replaced through camera or gallery, then crop, and is stored in the cache as a 96x96
 * PNG. Submit starts SavePersonalInfoTask, and onUpdateUI or onError ends the round trip.
 */
package com.brinofen.phone.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import com.brinofen.phone.R;

import unnamed.CallItem;
import unnamed.ContactRecord;
import unnamed.DateFormatter;
import unnamed.DetailEditHelper;
import unnamed.DialogCancelListener4;
import unnamed.DiscardConfirmListener;
import unnamed.Document;
import unnamed.DatePickerFocusListener;
import unnamed.Logger;
import unnamed.MessageEntry;
import unnamed.NameHolder;
import unnamed.NamedCallRecord;
import unnamed.NamedEntry;
import unnamed.NamedItem;
import unnamed.NetworkUtils;
import unnamed.PersonalDetailClickListener;
import unnamed.ProfileCache;
import unnamed.SavePersonalInfoTask;
import unnamed.ShowErrorRunnable;
import unnamed.SmsMessage2;
import unnamed.AccountDataDao;
import unnamed.AppConfig;
import unnamed.AppStorageUtils;
import unnamed.TextRecord2;

/**
 * Every row carries an integer field type in the tags of its type label and delete icon. 0 is
 * phones (relationOptions), 1 emails (educationOptions), 2 IMs (photoOptions), 3 addresses
 * (industryOptions), 4 organizations (ageOptions, two-field rows), 5 events (heightOptions, date
 * picker), 6 notes, 7 hobbyOptions and 8 the website key.
 */
public class PersonalDetailEditActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout itemContainer;
	private EditText nicknameEdit;
	private LayoutInflater layoutInflater;
	/**
	 * Used only by addAttr. The other option arrays also act as the label tables that turn a
	 * record's numeric type into row text.
	 */
	private String[] attrOptions;
	private String[] relationOptions;
	private String[] educationOptions;
	private String[] industryOptions;
	private String[] ageOptions;
	private String[] heightOptions;
	private String[] hobbyOptions;
	private String[] tagOptions;
	private String[] photoOptions;

	private RelativeLayout avatarLayout;
	private PersonalDetailClickListener itemSelectListener;
	/**
	 * The row whose type label was clicked last. It is read by the item-select listener through
	 * getCurrentRow to know which row to relabel.
	 */
	private LinearLayout currentRow = null;
	private CallItem personalCard = null;
	/**
	 * Target file the camera writes to. It is set before the capture intent starts and read again
	 * when result 3023 arrives, so it must survive between those calls.
	 */
	private File cameraFile = null;
	private String defaultLabel;

	/**
	 * Blocks a second SavePersonalInfoTask while one is running. It is set in onClick, cleared in
	 * onUpdateUI and onError, and can be set from outside through setSubmitting.
	 */
	private boolean submitting = false;
	private Button submitButton;
	private Button cancelButton;

	/**
	 * Holds the editable copies of the card's records, keyed by row tag, and the photo bytes. It
	 * is created only after a non-null card is found, and fillForm writes into it.
	 */
	private ProfileCache fieldCache = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_info_container_edit);
		handleTitleDisplay(getString(R.string.app_name_userinfo), -1);

		layoutInflater = getLayoutInflater();
		itemContainer = (LinearLayout) findViewById(R.id.item_addition_container);
		nicknameEdit = (EditText) findViewById(R.id.nickname);
		avatarLayout = (RelativeLayout) findViewById(R.id.rl_user_headicon);
		avatarLayout.setOnClickListener(this);
		this.defaultLabel = getString(R.string.PersonalDetailEditActivity_001);

		this.attrOptions = getStringArray(R.array.attr);
		this.relationOptions = getStringArray(R.array.relation);
		this.educationOptions = getStringArray(R.array.education);
		this.photoOptions = getStringArray(R.array.photo);
		this.industryOptions = getStringArray(R.array.industry);
		this.ageOptions = getStringArray(R.array.age);
		this.heightOptions = getStringArray(R.array.height);
		this.hobbyOptions = getStringArray(R.array.age);
		this.tagOptions = getStringArray(R.array.tag);

		this.itemSelectListener = new PersonalDetailClickListener(this, null);
		this.submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);

		// Keeps the keyboard hidden on entry, even though fillForm requests focus for the nickname
		// field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// With extras, the card comes from the "personal_card" serializable. Without extras,
			// it is the stored account for the logged-in user.
			if (bundle != null) {
				this.personalCard = (CallItem) bundle
						.getSerializable("personal_card");
			} else {
				this.personalCard = AccountDataDao.getInstance().getAccount(
						AppConfig.getUserInfo().getAccountId());
			}

			// A missing intent or card closes the screen at once, so later methods can assume
			// personalCard and fieldCache are non-null unless setPersonalCard clears the card.
			if (this.personalCard == null) {
				finish();
			} else {
				// The cache must exist before fillForm, because populateCard stores records and
				// photo bytes in it.
				this.fieldCache = new ProfileCache(this, null);
				fillForm();
			}
		} else {
			finish();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Releases the card and clears the cache so that neither is used after the screen is gone.
		// The remaining lines drop view and array references.
		if (this.personalCard != null) {
			this.personalCard.release();
			this.personalCard = null;
		}

		if (this.fieldCache != null) {
			this.fieldCache.clear();
			this.fieldCache = null;
		}

		this.layoutInflater = null;
		this.itemContainer = null;
		this.defaultLabel = null;

		releaseStringArray(this.attrOptions);
		releaseStringArray(this.relationOptions);
		releaseStringArray(this.educationOptions);
		releaseStringArray(this.photoOptions);
		releaseStringArray(this.industryOptions);
		releaseStringArray(this.ageOptions);
		releaseStringArray(this.heightOptions);
		releaseStringArray(this.hobbyOptions);
		releaseStringArray(this.tagOptions);

		this.itemSelectListener = null;
		this.currentRow = null;
		this.submitButton = null;
		this.cancelButton = null;

		this.avatarLayout = null;
		this.nicknameEdit = null;
		this.cameraFile = null;
		this.submitting = true;
	}

	private void fillForm() {
		this.nicknameEdit = (EditText) findViewById(R.id.nickname);

		// A null nickname or label is shown as an empty field rather than the text "null".
		String nickname = this.personalCard.getNickname() == null ? "" : this.personalCard.getNickname();
		this.nicknameEdit.setText(nickname);

		((TextView) findViewById(R.id.personal_label))
				.setText(this.personalCard.getLabel() == null ? ""
						: this.personalCard.getLabel());
		// Rows are appended to itemContainer in a fixed order: phones, emails, IMs, addresses,
		// organizations, events, website and then notes.
		populateCard(this.personalCard);
		this.nicknameEdit.requestFocus();
	}

	private void populateCard(CallItem card) {
		// When the card has photo bytes, they are decoded for the avatar and kept in the cache, so
		// the cache holds the current photo until a new crop replaces it.
		byte[] data = card.getPhoto();
		if (data != null) {
			Bitmap bitmap = BitmapFactory
					.decodeByteArray(data, 0, data.length);
			((ImageView) this.avatarLayout
					.findViewById(R.id.iv_user_headicon))
					.setBackgroundDrawable(new BitmapDrawable(bitmap));
			ProfileCache.setData(this.fieldCache, data);
		}

		ArrayList<MessageEntry> userList = card.getPhones();
		if ((userList != null) && (userList.size() > 0)) {
			// The map is created lazily. The default-row helpers create a fresh one instead,
			// because they only run when the list is empty.
			if (ProfileCache.getUserMap(this.fieldCache) == null) {
				ProfileCache.setUserMap(this.fieldCache,
						new HashMap<String, MessageEntry>());
			}

			for (MessageEntry ue : userList) {
				// A phone entry whose content equals the card's label gets no row and no cache
				// entry; that value appears only in the personal_label text.
				if (ue.getContent().equals(card.getLabel())) {
					continue;
				}

				int typeId = ue.getType();
				String tag = UUID.randomUUID().toString();
				String content = ue.getContent();
				// The type is one-based here. For example, with 5 relation options, type 2 shows
				// relationOptions[1], type 5 shows the last option, type 6 falls back to
				// defaultLabel, and type 0 shows the entry's own custom label or an empty string.
				if (typeId > this.relationOptions.length) {
					addItemRow(this.defaultLabel, content, 0, tag);
				} else if (typeId != 0) {
					addItemRow(this.relationOptions[(typeId - 1)], content, 0,
							tag);
				} else {
					String label = ue.getCustomLabel();
					addItemRow(label == null ? "" : label, content, 0, tag);
				}
				// The same UUID is on the row view and is the map key, which is how the delete
				// branch of onClick finds this record.
				ProfileCache.getUserMap(this.fieldCache).put(tag, ue);
			}
		} else {
			// An empty phone list still gets one blank row, so the form always offers a phone
			// field.
			addDefaultRelationRow();
		}

		ArrayList<TextRecord2> friendList = card.getEmails();
		if ((friendList != null) && (friendList.size() > 0)) {
			if (ProfileCache.getFriendMap(this.fieldCache) == null) {
				ProfileCache.setFriendMap(this.fieldCache,
						new HashMap<String, TextRecord2>());
			}

			for (TextRecord2 fe : friendList) {
				int typeId = fe.getType();
				String tag = UUID.randomUUID().toString();
				String content = fe.getText();
				if (typeId > this.educationOptions.length) {
					addItemRow(this.defaultLabel, content, 1, tag);
				} else if (typeId != 0) {
					addItemRow(this.educationOptions[(typeId - 1)], content, 1,
							tag);
				} else {
					String label = fe.getCustomLabel();
					addItemRow(label == null ? "" : label, content, 1, tag);
				}
				ProfileCache.getFriendMap(this.fieldCache).put(tag, fe);
			}
		} else {
			addDefaultEducationRow();
		}

		ArrayList<SmsMessage2> smsList = card.getIms();
		// Becomes true once any IM entry has type 4. The default IM row is added only when none
		// does, and that includes the case of an empty or null list.
		boolean fPS = false;
		if ((smsList != null) && (smsList.size() > 0)) {
			if (ProfileCache.getImageMap(this.fieldCache) == null) {
				ProfileCache.setImageMap(this.fieldCache,
						new HashMap<String, SmsMessage2>());
			}

			for (SmsMessage2 me : smsList) {
				int typeId = me.getType();
				String tag = UUID.randomUUID().toString();
				String content = me.getText();
				// IM types are zero-based, unlike the other kinds. A type of at least
				// photoOptions.length uses defaultLabel, -1 uses the custom label, and any other
				// value indexes photoOptions directly; for example, type 4 gives photoOptions[4].
				if (typeId >= this.photoOptions.length) {
					addItemRow(this.defaultLabel, content, 2, tag);
				} else if (typeId != -1) {
					if (typeId == 4) {
						fPS = true;
					}
					addItemRow(this.photoOptions[typeId], content, 2, tag);
				} else {
					String label = me.getCustomLabel();
					addItemRow(label == null ? "" : label, content, 2, tag);
				}
				ProfileCache.getImageMap(this.fieldCache).put(tag, me);
			}
		}
		if (!fPS) {
			addDefaultPhotoRow();
		}

		ArrayList<ContactRecord> tagList = card.getAddresses();
		if ((tagList != null) && (tagList.size() > 0)) {
			if (ProfileCache.getTagMap(this.fieldCache) == null) {
				ProfileCache.setTagMap(this.fieldCache,
						new HashMap<String, ContactRecord>());
			}

			for (ContactRecord tagRec : tagList) {
				int typeId = tagRec.getType();
				String tag = UUID.randomUUID().toString();
				String content = tagRec.getPhoneNumber();
				if (typeId > this.industryOptions.length) {
					addItemRow(this.defaultLabel, content, 3, tag);
				} else if (typeId != 0) {
					addItemRow(this.industryOptions[(typeId - 1)], content, 3,
							tag);
				} else {
					String label = tagRec.getCustomLabel();
					addItemRow(label == null ? "" : label, content, 3, tag);
				}
				ProfileCache.getTagMap(this.fieldCache).put(tag, tagRec);
			}
		} else {
			addDefaultIndustryRow();
		}

		ArrayList<NamedCallRecord> countList = card.getOrganizations();
		if ((countList != null) && (countList.size() > 0)) {
			if (ProfileCache.getCountMap(this.fieldCache) == null) {
				ProfileCache.setCountMap(this.fieldCache,
						new HashMap<String, NamedCallRecord>());
			}

			for (NamedCallRecord linkEntry : countList) {
				int typeId = linkEntry.getType();
				String tag = UUID.randomUUID().toString();
				String qqid = linkEntry.getNickname();
				String qqname = linkEntry.getNumber();
				// Organization rows use addTwoFieldRow: the record's nickname goes into the first
				// edit text and its number into the second.
				if (typeId > this.ageOptions.length) {
					addTwoFieldRow(this.defaultLabel, qqid, qqname, 4, tag);
				} else if (typeId != 0) {
					addTwoFieldRow(this.ageOptions[(typeId - 1)], qqid, qqname,
							4, tag);
				} else {
					String label = linkEntry.getCustomLabel();
					addTwoFieldRow(label == null ? "" : label, qqid, qqname, 4,
							tag);
				}
				ProfileCache.getCountMap(this.fieldCache).put(tag, linkEntry);
			}
		} else {
			addDefaultLinkRow();
		}

		ArrayList<NamedItem> extraList = card.getEvents();
		if ((extraList != null) && (extraList.size() > 0)) {
			if (ProfileCache.getExtraMap(this.fieldCache) == null) {
				ProfileCache.setExtraMap(this.fieldCache,
						new HashMap<String, NamedItem>());
			}

			for (NamedItem extra : extraList) {
				int typeId = extra.getType();
				String tag = UUID.randomUUID().toString();
				// Event names are passed through DateFormatter before display. Their rows become
				// date pickers in addItemRow because they use field type 5.
				String content = DateFormatter.formatDate(extra
						.getName());
				if (typeId > this.heightOptions.length) {
					addItemRow(this.defaultLabel, content, 5, tag);
				} else if (typeId != 0) {
					addItemRow(this.heightOptions[(typeId - 1)], content, 5,
							tag);
				} else {
					String label = extra.getCustomLabel();
					addItemRow(label == null ? "" : label, content, 5, tag);
				}
				ProfileCache.getExtraMap(this.fieldCache).put(tag, extra);
			}
		} else {
			addDefaultHeightRow();
		}

		// The website key becomes a type 8 row with a null tag. It is not kept in any map; only
		// setKey records it, so deleting that row removes just the view.
		String key = card.getWebsite();
		if ((key != null) && (key.length() > 0)) {
			addItemRow(getString(R.string.CommonBrightKey), key, 8, null);
			ProfileCache.setKey(this.fieldCache, key);
		}

		ArrayList<NamedEntry> groupList = card.getNotes();
		if ((groupList != null) && (groupList.size() > 0)) {
			// Notes always get a fresh map and no default row. Their type 6 rows have the
			// delete-inflate view hidden by addItemRow.
			ProfileCache.setGroupMap(this.fieldCache,
					new HashMap<String, NamedEntry>());

			for (NamedEntry ge : groupList) {
				String tag = UUID.randomUUID().toString();
				addItemRow(getString(R.string.PublicGroupTip02), ge.getName(),
						6, tag);
				ProfileCache.getGroupMap(this.fieldCache).put(tag, ge);
			}
		}
	}

	/**
	 * The blank phone row uses relationOptions[1] and a record of type 2, which matches the
	 * one-based mapping used in populateCard (type 2 maps to index 1).
	 */
	private void addDefaultRelationRow() {
		String typeStr = this.relationOptions[1];
		String tag = UUID.randomUUID().toString();
		addItemRow(typeStr, "", 0, tag);
		// The map is replaced, not merged, because this runs only when the card had no phones.
		MessageEntry ue = new MessageEntry(2, "");
		ProfileCache.setUserMap(this.fieldCache,
				new HashMap<String, MessageEntry>());
		ProfileCache.getUserMap(this.fieldCache).put(tag, ue);
	}

	private void addDefaultIndustryRow() {
		String typeStr = this.industryOptions[0];
		String tag = UUID.randomUUID().toString();
		addItemRow(typeStr, "", 3, tag);
		ContactRecord tagRec = new ContactRecord(1, "");
		ProfileCache.setTagMap(this.fieldCache,
				new HashMap<String, ContactRecord>());
		ProfileCache.getTagMap(this.fieldCache).put(tag, tagRec);
	}

	private void addDefaultEducationRow() {
		String typeStr = this.educationOptions[0];
		String tag = UUID.randomUUID().toString();
		addItemRow(typeStr, "", 1, tag);
		TextRecord2 fe = new TextRecord2(1, "");
		ProfileCache.setFriendMap(this.fieldCache,
				new HashMap<String, TextRecord2>());
		ProfileCache.getFriendMap(this.fieldCache).put(tag, fe);
	}

	/**
	 * Unlike the other default helpers, this one keeps an existing IM map, because it can run
	 * after IM entries of other types have already filled it. Label index 4 and record type 4
	 * match under the zero-based IM mapping.
	 */
	private void addDefaultPhotoRow() {
		String typeStr = this.photoOptions[4];
		String tag = UUID.randomUUID().toString();
		addItemRow(typeStr, "", 2, tag);
		SmsMessage2 me = new SmsMessage2(4, "");
		if (ProfileCache.getImageMap(this.fieldCache) == null) {
			ProfileCache.setImageMap(this.fieldCache,
					new HashMap<String, SmsMessage2>());
		}
		ProfileCache.getImageMap(this.fieldCache).put(tag, me);
	}

	/**
	 * heightOptions[2] pairs with record type 3 under the one-based mapping.
	 */
	private void addDefaultHeightRow() {
		String typeStr = this.heightOptions[2];
		String tag = UUID.randomUUID().toString();
		addItemRow(typeStr, "", 5, tag);
		NamedItem extra = new NamedItem(3, "");
		ProfileCache.setExtraMap(this.fieldCache,
				new HashMap<String, NamedItem>());
		ProfileCache.getExtraMap(this.fieldCache).put(tag, extra);
	}

	/**
	 * A blank two-field organization row with ageOptions[0] and record type 1.
	 */
	private void addDefaultLinkRow() {
		String typeStr = this.ageOptions[0];
		String tag = UUID.randomUUID().toString();
		addTwoFieldRow(typeStr, "", "", 4, tag);
		NamedCallRecord linkRec = new NamedCallRecord(1, "", "");
		ProfileCache.setCountMap(this.fieldCache,
				new HashMap<String, NamedCallRecord>());
		ProfileCache.getCountMap(this.fieldCache).put(tag, linkRec);
	}

	/**
	 * Inflates one row and appends it to itemContainer. The field type goes on the type label and
	 * on the delete icon so that onClick can tell which option list or map applies, and the tag
	 * goes on the row itself.
	 */
	private void addItemRow(String typeStr, String contentStr, int fieldType,
			String tag) {
		LinearLayout rowLayout = (LinearLayout) this.layoutInflater.inflate(
				R.layout.detail_addition_item, null);
		TextView typeTextView = (TextView) rowLayout
				.findViewById(R.id.addition_type);
		typeTextView.setText(typeStr);
		typeTextView.setOnClickListener(this);
		typeTextView.setTag(Integer.valueOf(fieldType));
		EditText inputEditText = (EditText) rowLayout
				.findViewById(R.id.addition_edit_context);
		// Input type 3 is the phone-number class of the standard Android input types, so phone
		// rows (type 0) get a numeric keyboard.
		if (0 == fieldType) {
			inputEditText.setInputType(3);
		}
		// Event rows cannot be typed into. Focus is removed, and both a click and a focus change
		// open a date picker through the helper listeners.
		if (5 == fieldType) {
			EditText heightEdit = (EditText) rowLayout
					.findViewById(R.id.addition_edit_context);
			heightEdit.setHint("请选择");
			heightEdit.clearFocus();
			heightEdit.setFocusable(false);
			heightEdit.setFocusableInTouchMode(false);
			heightEdit
					.setOnClickListener(new DetailEditHelper(this, heightEdit));
			heightEdit
					.setOnFocusChangeListener(new DatePickerFocusListener(this,
							heightEdit));
		}
		inputEditText.setText(contentStr);
		this.itemContainer.addView(rowLayout);
		// The tag is set on the row root because onClick reaches it from the delete icon through
		// two getParent calls.
		rowLayout.setTag(tag);
		ImageView delImageView = (ImageView) rowLayout
				.findViewById(R.id.btn_addition_del);
		delImageView.setOnClickListener(this);
		delImageView.setTag(Integer.valueOf(fieldType));
		// Rows of types 6 and 7 hide the btn_addition_del_infalte view.
		if ((6 == fieldType) || (7 == fieldType)) {
			rowLayout.findViewById(R.id.btn_addition_del_infalte)
					.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Same as addItemRow, but with two edit texts (addition_edit_context and
	 * addition_edit_context1). It never hides a delete view and never changes input behaviour.
	 */
	private void addTwoFieldRow(String typeStr, String content1,
			String content2, int fieldType, String tag) {
		LinearLayout rowLayout = (LinearLayout) this.layoutInflater.inflate(
				R.layout.detail_addition_item2, null);
		TextView typeTextView = (TextView) rowLayout
				.findViewById(R.id.addition_type);
		typeTextView.setText(typeStr);
		typeTextView.setOnClickListener(this);
		typeTextView.setTag(Integer.valueOf(fieldType));
		EditText inputEditText = (EditText) rowLayout
				.findViewById(R.id.addition_edit_context);
		inputEditText.setText(content1);
		inputEditText = (EditText) rowLayout
				.findViewById(R.id.addition_edit_context1);
		inputEditText.setText(content2);
		this.itemContainer.addView(rowLayout);
		rowLayout.setTag(tag);
		ImageView delImageView = (ImageView) rowLayout
				.findViewById(R.id.btn_addition_del);
		delImageView.setOnClickListener(this);
		delImageView.setTag(Integer.valueOf(fieldType));
	}

	/**
	 * Decides whether cancel or back should ask before closing.
	 */
	private boolean hasUnsavedInput() {
		boolean fHas;
		// While a card is held, the answer is always true, so the discard dialog always appears.
		// The field scan runs only when the card has been cleared.
		if (this.personalCard != null) {
			fHas = true;
		} else {
			fHas = this.nicknameEdit.getText().toString().trim().length() > 0;
			int total = this.itemContainer.getChildCount();
			// The scan stops at the first row whose first edit text is not blank after trimming;
			// for two-field rows, only the first field is checked.
			for (int index = 0; (index < total) && (!fHas); index++) {
				LinearLayout item = (LinearLayout) this.itemContainer
						.getChildAt(index);
				EditText contentEdit = (EditText) item
						.findViewById(R.id.addition_edit_context);
				fHas = contentEdit.getText().toString().trim().length() > 0;
			}
		}
		return fHas;
	}

	/**
	 * Reacts only to a result document named "600012"; other documents are ignored here.
	 */
	protected void onUpdateUI(Document document) {
		if ("600012".equals(document.getName())) {
			// -1 is Activity.RESULT_OK, so the caller sees a successful edit.
			setResult(-1);
			closeConnectionProgress();
			this.submitting = false;
			this.submitButton.setEnabled(true);
			showToast(getString(R.string.UserDetailEditActivity_000019));
			// The document is cast to NameHolder so that its text can be saved as the account
			// privilege. A failed cast or save is printed, and the screen still closes.
			try {
				NameHolder retRecord = (NameHolder) document;

				AccountDataDao.getInstance().savePrivilege(
						retRecord.getText());
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
		}
	}

	/**
	 * Dispatches by view id: cancel, submit, type-label picker, row delete and avatar.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			if (hasUnsavedInput()) {
				showDiscardDialog();
			} else {
				finish();
			}
			break;
		case R.id.btn_submit:
			// Without a proxy connection, only a toast is shown and nothing is sent.
			boolean isProxyOk = NetworkUtils.isProxyConnected();
			if (!isProxyOk) {
				showToast(R.string.EntranceAdapter_001);
			} else if (!this.submitting) {
				// The flag and the disabled button are both set before the task starts, so a quick
				// second tap cannot launch it twice.
				this.submitting = true;
				this.submitButton.setEnabled(false);
				new SavePersonalInfoTask(this).execute();
			}
			break;
		case R.id.addition_type:
			int type = ((Integer) view.getTag()).intValue();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.CommonSelectTip01));
			// The row root is two levels above the type label. It is stored so that the listener
			// can relabel that row after a choice.
			this.currentRow = ((LinearLayout) view.getParent().getParent());
			switch (type) {
			case 0:
				builder.setItems(this.relationOptions, this.itemSelectListener);
				break;
			case 1:
				builder.setItems(this.educationOptions, this.itemSelectListener);
				break;
			case 3:
				builder.setItems(this.industryOptions, this.itemSelectListener);
				break;
			case 4:
				builder.setItems(this.ageOptions, this.itemSelectListener);
				break;
			case 2:
				builder.setItems(this.photoOptions, this.itemSelectListener);
				break;
			case 5:
				builder.setItems(this.heightOptions, this.itemSelectListener);
				break;
			case 6:
				builder.setItems(new String[] { getString(R.string.PublicGroupTip02) },
						this.itemSelectListener);
				break;
			case 7:
				builder.setItems(this.hobbyOptions, this.itemSelectListener);
			}

			// Cancelling the picker is handled by DialogCancelListener4 with this activity.
			builder.setOnCancelListener(new DialogCancelListener4(this));
			AlertDialog dig = builder.create();
			dig.show();
			break;
		case R.id.btn_addition_del:
			// The delete icon's tag says which cache map holds the row's record. Type 7 and the
			// website row have no case, so only their view is removed.
			int fieldType = ((Integer) view.getTag()).intValue();
			LinearLayout layoutItem = (LinearLayout) view.getParent()
					.getParent();
			// The row's UUID tag is read before the view is detached. It is the key into the cache
			// map.
			String tag = (String) layoutItem.getTag();
			LinearLayout parent = (LinearLayout) layoutItem.getParent();
			parent.removeView(layoutItem);
			switch (fieldType) {
			case 0:
				ProfileCache.getUserMap(this.fieldCache).remove(tag);
				break;
			case 1:
				ProfileCache.getFriendMap(this.fieldCache).remove(tag);
				break;
			case 3:
				ProfileCache.getTagMap(this.fieldCache).remove(tag);
				break;
			case 2:
				ProfileCache.getImageMap(this.fieldCache).remove(tag);
				break;
			case 4:
				ProfileCache.getCountMap(this.fieldCache).remove(tag);
				break;
			case 5:
				ProfileCache.getExtraMap(this.fieldCache).remove(tag);
				break;
			case 6:
				ProfileCache.getGroupMap(this.fieldCache).remove(tag);
			}
			break;
		case R.id.rl_user_headicon:
			showAttrPicker();
			break;
		}
	}

	/**
	 * The capture intent uses the "output" extra, so the camera writes the photo to tempFile
	 * instead of returning it inline.
	 */
	private Intent buildCameraIntent(File tempFile) {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
		intent.putExtra("output", Uri.fromFile(tempFile));
		return intent;
	}

	/**
	 * Requests a square (1:1) crop of the given image at 155x155, returned inline as the "data"
	 * extra because return-data is true.
	 */
	private Intent buildCropIntent(Uri sourceUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(sourceUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 155);
		intent.putExtra("outputY", 155);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Gallery pick with the same crop extras as buildCropIntent, so its result arrives under
	 * request 3021 just like a camera crop.
	 */
	private Intent buildGalleryIntent() {
		Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 155);
		intent.putExtra("outputY", 155);
		intent.putExtra("return-data", true);
		return intent;
	}

	private void startGalleryPick() {
		try {
			Intent intent = buildGalleryIntent();
			// Request code 3021 means a cropped bitmap is expected in the result. Failures to
			// start are logged and otherwise ignored.
			startActivityForResult(intent, 3021);
		} catch (Exception e) {
			Logger.log(e.toString());
		}
	}

	/**
	 * Starts the camera path: prepare the DCIM folder, choose a new file, and launch capture with
	 * request code 3023.
	 */
	private void createCameraFile() {
		try {
			File root = new File(AppStorageUtils.dcimDir);
			// An already existing directory is emptied before taking a new photo
			if (!root.mkdirs()) {
				File[] cachedFiles = root.listFiles();
				for (int index = 0; index < cachedFiles.length; index++) {
					cachedFiles[index].delete();
				}
			}
			// The file name comes from newPhotoFileName, so it is a timestamp followed by .jpg.
			this.cameraFile = new File(root, newPhotoFileName());
			Intent intent = buildCameraIntent(this.cameraFile);
			startActivityForResult(intent, 3023);
		} catch (Exception e) {
			Logger.logError(e.toString());
		}
	}

	/**
	 * Second camera step: crops the captured file, with the result coming back under 3021 like a
	 * gallery pick.
	 */
	private void cropCameraFile(File cameraFile) {
		try {
			// Scans the new file into the media store before cropping. The null MIME type lets the
			// scanner infer it.
			MediaScannerConnection.scanFile(this,
					new String[] { cameraFile.getAbsolutePath() },
					new String[] { null }, null);

			Intent intent = buildCropIntent(Uri.fromFile(cameraFile));
			startActivityForResult(intent, 3021);
		} catch (Exception e) {
			Logger.log(e.toString());
		}
	}

	private String newPhotoFileName() {
		return DateFormatter.getTimestamp() + ".jpg";
	}

	/**
	 * Opens the base activity's list dialog with tagOptions. The selection comes back in
	 * handleOnClickItemEvent.
	 */
	private void showAttrPicker() {
		showListSelectedDialog(R.string.ChatReceiver04_001, this.tagOptions);
	}

	/**
	 * Position 0 starts the camera and position 1 the gallery; other positions do nothing.
	 */
	protected void handleOnClickItemEvent(AdapterView parent, View view,
			int position, long id) {
		super.handleOnClickItemEvent(parent, view, position, id);

		// Both photo paths need external storage, so without it only a toast is shown.
		if (!AppStorageUtils.isExternalStorageMounted()) {
			showToast(getString(R.string.ChatScreen_m004));
			return;
		}
		switch (position) {
		case 0:
			createCameraFile();
			break;
		case 1:
			startGalleryPick();
		}
	}

	/**
	 * -1 is RESULT_OK, so cancelled or failed results are ignored before the request code is
	 * checked.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != -1) {
			return;
		}
		// A crop result without an intent carries no bitmap and is dropped.
		if ((requestCode == 3021) && (data == null)) {
			return;
		}
		switch (requestCode) {
		default:
			break;
		case 3023:
			cropCameraFile(this.cameraFile);
			break;
		case 3021:

			// Reads the inline bitmap that return-data produced. A null bitmap only shows a toast
			// and leaves the old avatar and cached bytes unchanged.
			Bitmap croppedBitmap = (Bitmap) data.getParcelableExtra("data");
			if (croppedBitmap == null) {
				showToast(R.string.UserItem_m001);
			} else {
				// The 155x155 crop is scaled down to 96x96 with filtering. The scaled bitmap is
				// both shown and stored.
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap,
						96, 96, true);
				ImageView avatarView = (ImageView) this.avatarLayout
						.findViewById(R.id.iv_user_headicon);
				avatarView.setBackgroundDrawable(new BitmapDrawable(
						scaledBitmap));
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// The PNG encoding is lossless, and the resulting bytes replace the photo data in
				// the cache.
				scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] imageData = stream.toByteArray();
				ProfileCache.setData(this.fieldCache, imageData);
			}
			break;

		}
	}

	/**
	 * These static accessors let other classes that hold this activity read or set its private
	 * fields.
	 */
	public static LayoutInflater getLayoutInflater3(
			PersonalDetailEditActivity activity) {
		return activity.layoutInflater;
	}

	public static LinearLayout getCurrentRow(PersonalDetailEditActivity activity) {
		return activity.currentRow;
	}

	public static ProfileCache getFieldCache(PersonalDetailEditActivity activity) {
		return activity.fieldCache;
	}

	public static String[] getRelationOptions(PersonalDetailEditActivity activity) {
		return activity.relationOptions;
	}

	public static LinearLayout getItemContainer(PersonalDetailEditActivity activity) {
		return activity.itemContainer;
	}

	public static String[] getHeightOptions(PersonalDetailEditActivity activity) {
		return activity.heightOptions;
	}

	/**
	 * This accessor returns industryOptions, getAttrOptions returns educationOptions, and
	 * getIndustryOptions returns ageOptions, so callers receive those arrays.
	 */
	public static String[] getHobbyOptions(PersonalDetailEditActivity activity) {
		return activity.industryOptions;
	}

	public static String[] getAttrOptions(PersonalDetailEditActivity activity) {
		return activity.educationOptions;
	}

	public static String[] getIndustryOptions(PersonalDetailEditActivity activity) {
		return activity.ageOptions;
	}

	public static String[] getPhotoOptions(PersonalDetailEditActivity activity) {
		return activity.photoOptions;
	}

	public static EditText getNicknameEdit(PersonalDetailEditActivity activity) {
		return activity.nicknameEdit;
	}

	public static CallItem getPersonalCard(PersonalDetailEditActivity activity) {
		return activity.personalCard;
	}

	public static Button getSubmitButton(PersonalDetailEditActivity activity) {
		return activity.submitButton;
	}

	/**
	 * Each setter returns the value it stored.
	 */
	public static LinearLayout setCurrentRow(PersonalDetailEditActivity activity,
			LinearLayout layout) {
		activity.currentRow = layout;
		return layout;
	}

	public static CallItem setPersonalCard(PersonalDetailEditActivity activity,
			CallItem card) {
		activity.personalCard = card;
		return card;
	}

	public static boolean setSubmitting(PersonalDetailEditActivity activity,
			boolean fS) {
		activity.submitting = fS;
		return fS;
	}

	/**
	 * The positive button hands off to DiscardConfirmListener with this activity. The negative
	 * button only closes the dialog.
	 */
	private void showDiscardDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.m006);
		builder.setMessage(R.string.m007);

		builder.setPositiveButton(R.string.m005,
				new DiscardConfirmListener(this));

		builder.setNegativeButton(R.string.AlertDialogNo, null);

		builder.create().show();
	}

	/**
	 * The attribute picker shares itemSelectListener with the row pickers but does not set
	 * currentRow.
	 */
	public void addAttr(View vi) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.CommonSelectTip01));
		builder.setItems(this.attrOptions, this.itemSelectListener);
		AlertDialog dig = builder.create();
		dig.show();
	}

	/**
	 * For code "600012", clears the submit guard and progress, posts ShowErrorRunnable and shows a
	 * toast on the UI thread. Every code, including that one, is then passed to the base handler.
	 */
	public void onError(String code, Exception e) {
		if ("600012".equals(code)) {
			this.submitting = false;
			closeConnectionProgress();
			getHandler().post(new ShowErrorRunnable(this));
			runOnUiThread(() -> showToast(getString(R.string.UserOperationLogText08)));
		}
		super.onError(code, e);
	}

	/**
	 * Back with unsaved input shows the discard dialog and returns true, which consumes the key.
	 * Every other key, and back without unsaved input, goes to the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (hasUnsavedInput()) {
				showDiscardDialog();
				returnValue = true;
			} else {
				returnValue = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			returnValue = super.onKeyDown(keyCode, event);
			break;
		}

		return returnValue;
	}
}
