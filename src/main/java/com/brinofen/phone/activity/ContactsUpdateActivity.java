package com.brinofen.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.brinofen.phone.R;

import unnamed.AppLog;
import unnamed.Document;
import unnamed.AccountManager;
import unnamed.AddressItem;
import unnamed.ContactDatabase;
import unnamed.ContactException;
import unnamed.ContactInfo;
import unnamed.ContactInfo2;
import unnamed.ContactManager;
import unnamed.ContactMember;
import unnamed.ContactUpdate;
import unnamed.ContactsLoadTask;
import unnamed.ContactsUpdateTask;
import unnamed.EmailItem;
import unnamed.EmptyFieldEntry;
import unnamed.EventLogger;
import unnamed.ExtraFieldItem;
import unnamed.MultiFieldEntry;
import unnamed.NameItem;
import unnamed.RawContact;
import unnamed.StringUtils;
import unnamed.TimeUtils;

public class ContactsUpdateActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 接受请求
	 */
	private Button acceptButton;
	/**
	 * 拒绝请求
	 */
	private Button rejectButton;

	/**
	 * 新增信息模块
	 */
	private LinearLayout primaryContainer;

	/**
	 * 删除信息模块
	 */
	private LinearLayout secondaryContainer;

	/***
	 * 各字段类型的标签
	 */
	private String[] typeLabelsA;
	private String[] typeLabelsB;
	private String[] typeLabelsC;
	private String[] typeLabelsD;
	private String[] typeLabelsE;
	private String[] typeLabelsF;

	private String unknownLabel;

	private ImageButton avatarView;

	private RawContact pendingAccount;
	private RawContact targetAccount;

	// 主动推送更新的联系人信息
	private ContactInfo2 contact;

	private long rawContactId;
	// 是否有update项
	private boolean hasUpdates = true;
	// 是否由更新消息打开
	private boolean updateMode;
	// 联系人名称
	private TextView nameText;
	// 当前的任务
	private ContactInfo pendingTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_update);
		initViews();
		loadIntentData(savedInstanceState);
		// loadIntentData may call finish(), but that does not return from onCreate, so the
		// receiver is still registered.
		registerReceiver(new String[] { "com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS" });

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The load task runs on every start, not only on creation, so the updates are rebuilt each
		// time the screen comes back.
		startLoadTask();

	}

	/**
	 * 添加变化的属性
	 */
	private View createInfoRow(int res_id, String title, String value) {
		View view = getLayoutInflater().inflate(res_id, null);
		TextView titleText = (TextView) view.findViewById(R.id.label);
		TextView valueText = (TextView) view.findViewById(R.id.value);
		titleText.setText(title);
		valueText.setText(value);
		return view;
	}

	/**
	 * 显示更新项
	 * 
	 * @param updates
	 */
	private void showUpdates(ArrayList updates) {
		if (primaryContainer != null) {
			primaryContainer.removeAllViews();
		}
		// Only an empty list changes hasUpdates. A non-empty list leaves it as it was.
		if (updates.isEmpty()) {
			hasUpdates = false;
		} else {
			for (Object obj : updates) {
				if (obj == null)
					continue;
				ContactUpdate update = (ContactUpdate) obj;
				AppLog.debug("[ContactsUpdateActivity] ContactUpdate update type : "
						+ update.getType());
				switch (update.getType()) {
				case 1: // 修改
					// The modify views are single fixed widgets, so a later type 1 entry
					// overwrites an earlier one.
					if (update.getOriginalValue() != null
							&& !TextUtils.isEmpty(update.getOriginalValue())) {
						String titleName = update.getLabel() == null ? "未知" : update
								.getLabel();
						TextView label = (TextView) findViewById(R.id.original_label);
						label.setText(titleName);
						TextView value = (TextView) findViewById(R.id.original_value);
						value.setText(update.getOriginalValue());
					}
					if (update.getUpdatedValue() != null
							&& !TextUtils.isEmpty(update.getUpdatedValue())) {
						String titleName = update.getUpdateLabel() == null ? "未知" : update
								.getUpdateLabel();
						TextView label = (TextView) findViewById(R.id.update_label);
						label.setText(titleName);
						TextView value = (TextView) findViewById(R.id.update_value);
						value.setText(update.getUpdatedValue());
					}
					findViewById(R.id.modify_container).setVisibility(
							View.VISIBLE);
					break;
				case 2: // 删除
					if (update.getDeletedValue() != null
							&& !TextUtils.isEmpty(update.getDeletedValue())) {
						String titleName = update.getLabel() == null ? "未知" : update
								.getLabel();
						View view = createInfoRow(
								R.layout.item_contact_update, titleName,
								update.getDeletedValue());
						// Each row is followed by a divider line; the trailing one is removed
						// after the loop.
						secondaryContainer.addView(view);
						View v = getLayoutInflater().inflate(
								R.layout.activity_main_line, null);
						secondaryContainer.addView(v);
						findViewById(R.id.delete_container).setVisibility(
								View.VISIBLE);
					}
					break;
				case 3: // 新增
					AppLog.debug("[ContactsUpdateActivity] update label : "
							+ update.getLabel() + " update value :"
							+ update.getAddedValue());
					if (update.getAddedValue() != null
							&& !TextUtils.isEmpty(update.getAddedValue())) {
						String titleName = update.getLabel() == null ? "未知" : update
								.getLabel();
						View view = createInfoRow(
								R.layout.item_contact_update, titleName,
								update.getAddedValue());
						primaryContainer.addView(view);
						View v = getLayoutInflater().inflate(
								R.layout.activity_main_line, null);
						primaryContainer.addView(v);
						findViewById(R.id.new_container).setVisibility(
								View.VISIBLE);
					}
					break;
				default:
					break;
				}

			}

			// Drop the last divider so no line hangs below the final row.
			if (primaryContainer.getChildCount() > 0) {
				primaryContainer.removeViewAt(primaryContainer.getChildCount() - 1);
			}
			if (secondaryContainer.getChildCount() > 0) {
				secondaryContainer.removeViewAt(secondaryContainer.getChildCount() - 1);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Release the contact, both accounts and the label arrays. Fields are nulled so the static
		// accessors return null afterwards.
		if (contact != null) {
			contact.release();
			contact = null;
		}

		if (targetAccount != null) {
			targetAccount.release();
			targetAccount = null;
		}

		if (pendingAccount != null) {
			pendingAccount.release();
			pendingAccount = null;
		}
		releaseStringArray(typeLabelsA);
		releaseStringArray(typeLabelsB);
		releaseStringArray(typeLabelsC);
		releaseStringArray(typeLabelsE);
		releaseStringArray(typeLabelsF);
		releaseStringArray(typeLabelsD);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same path as the title back action so the cleanup still runs; the
		// event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeAndSync();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 结束
	 */
	private void closeAndSync() {

		if (!hasUpdates && pendingAccount != null) {

			// 重置联系人成员的处理状态
			ContactDatabase.getInstance().deleteContactMember(
					pendingAccount.getAccount());
			AccountManager.getContact(
					pendingAccount.getAccount()).sync(false); // 同步账户联系人列表
			sendBroadcast("com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS");
		}
		this.finish();
	}

	// 启动任务，加载联系人ID，分析更新内容

	private void startLoadTask() {
		ContactsLoadTask task = new ContactsLoadTask(this);
		task.execute();
	}

	@Override
	protected void handleTitleAction(int action) {
		// Action 1 is the title back button and action 2 opens the contact view for rawContactId.
		if (action == 1) {
			closeAndSync();
		} else if (action == 2) {
			final Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.VIEW");
			intent.putExtra("rawContactId", rawContactId);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		avatarView = (ImageButton) findViewById(R.id.avatar);
		nameText = (TextView) findViewById(R.id.contact_name);
		acceptButton = (Button) findViewById(R.id.left);
		acceptButton.setOnClickListener(this);
		rejectButton = (Button) findViewById(R.id.right);
		rejectButton.setOnClickListener(this);
		primaryContainer = (LinearLayout) findViewById(R.id.container_new);
		secondaryContainer = (LinearLayout) findViewById(R.id.container_delete);
		// Each array backs one resolver: A members, B emails, C addresses, D names, E phones and F
		// extra dates.
		typeLabelsA = getResources().getStringArray(
				R.array.contact_member_type);
		typeLabelsB = getResources().getStringArray(
				R.array.emailCategoryEntries);
		typeLabelsC = getResources().getStringArray(
				R.array.postalAddressCategoryEntries);
		typeLabelsD = getResources().getStringArray(R.array.nameCategoryEntries);

		typeLabelsF = getResources().getStringArray(R.array.labels);
		typeLabelsE = getResources()
				.getStringArray(R.array.phoneCategoryEntries);
		unknownLabel = getString(R.string.status_unknown);

	}

	// 加载传递过来的数据
	private void loadIntentData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		updateMode = intent.getBooleanExtra("update_msg", false);
		if (updateMode) {
			// In update mode only the accept button is offered.
			rejectButton.setVisibility(View.INVISIBLE);
		}
		// Without the extra, contact stays null and the check below closes the screen.
		if (intent.hasExtra("rawContactId")) {
			final Bundle extras = intent.getExtras();
			if (extras == null) {
				finish();
				return;

			}
			Object o = extras
					.get("rawContactId");

			// Only a Long extra is accepted; any other type closes the screen.
			if (o != null && (o instanceof Long)) {
				rawContactId = ((Long) o).longValue();

				try {
					contact = ContactManager.getInstance().getContact(
							rawContactId);
				} catch (ContactException e) {
					AppLog.error("To update the contacts does not exist : "
							+ contact);
					e.printStackTrace();
				}
			} else {
				finish();
				return;

			}
		}

		// Reached both when the id was missing and when the lookup threw.
		if (contact == null) {
			showToast(getString(R.string.cannot_exit_contact));
			finish();
			return;
		}
		String title = contact.getDisplayName() == null ? "" : contact.getDisplayName();
		handleTitleDisplay(null, R.drawable.back_selector_, title,
				getString(R.string.title_right_info), R.drawable.title_btn_right);
		nameText.setText(title);
		// 优先使用联系人头像，否则使用成员账户的头像
		if (contact.getPhoto() == null) {
			ArrayList<ContactMember> cxts = contact.getMembers();
			// The first member account that has a stored photo wins. If none has one, the avatar
			// keeps its default background.
			for (ContactMember member : cxts) {
				if (member.getAccount() != null) {
					Bitmap bitmap = ContactDatabase.getInstance()
							.getAccountPhoto(member.getAccount());
					if (bitmap != null) {
						avatarView.setBackgroundDrawable(new BitmapDrawable(
								bitmap));
						return;
					}
				}
			}
			return;

		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(contact.getPhoto(), 0, contact
				.getPhoto().length);
		avatarView.setBackgroundDrawable(new BitmapDrawable(bitmap));

	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		// 收到这个广播
		if (intent.getAction().equals("com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS")) {
			// 更新模式，并且有更新项
			if (updateMode && hasUpdates) {
				showResult(true);
			}

		}
	}

	// 显示结果
	private void showResult(Boolean success) {
		// On success the detail view replaces this screen. On failure the screen stays open so the
		// user can retry.
		closeConnectionProgress();
		if (success) {
			final Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.VIEW");
			intent.putExtra("rawContactId", rawContactId);
			startActivity(intent);
			finish();
			showToast(R.string.update_firend_already_done);
		} else {
			showToast(R.string.update_firend_failed);

		}
	}

	@Override
	protected void onUpdateUI(Document result) {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left:
			EventLogger.recordEvent(this, "Linkaccept");
			// With nothing to apply, accept behaves like closing the screen.
			if (hasUpdates) {
				new ContactsUpdateTask(ContactsUpdateActivity.this).execute();
			} else {
				closeAndSync();
			}
			break;
		case R.id.right:
			EventLogger.recordEvent(this, "Linkreject");
			// Reject does nothing until the load task has set targetAccount. It resets that
			// member's status, resyncs, broadcasts and then opens the contact view.
			if (targetAccount != null) {
				// 重置联系人成员的处理状态
				ContactDatabase.getInstance().resetMemberStatus(
						targetAccount.getAccount());
				AccountManager.getContact(
						targetAccount.getAccount()).sync(false); // 同步账户联系人列表

				sendBroadcast("com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS");

				final Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.VIEW");
				intent.putExtra("rawContactId", rawContactId);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	// 生成更新列表，动态加载title
	public ArrayList buildUpdates(ContactInfo2 local, RawContact remote) {

		// Each section compares one field of the local contact with the same field of the remote
		// account. It adds type 3 (new) rows for remote values that are missing locally and type 2
		// (deleted) rows for local values that are missing remotely. Matching uses the items'
		// equals(), through removeAll.
		ArrayList updates = new ArrayList();
		// 判断姓名
		String remoteName = remote.getName();
		String localName = remote.getAccount();
		
		if(remoteName != null && !TextUtils.isEmpty(remoteName)){
			if(!localName.equals(remoteName)){
				updates.add(new ContactUpdate(1, remote.getLabel(), remote.getLabel(),
						localName, remoteName, null, null));
			}
		}
		/*
		 * 个人主页
		 */
		String localHomepage = local.getHomepage();
		String remoteHomePage = remote.getHomepage();
		// A changed homepage is reported as a delete of the old value plus an add of the new one,
		// not as a type 1 modification.
		if (remoteHomePage != null) {
			if (localHomepage != null) {
				if (!remoteHomePage.equals(localHomepage)) {
					updates.add(new ContactUpdate(2,
							"\u4e2a\u4eba\u4e3b\u9875", null, null, null,
							localHomepage, null));
					updates.add(new ContactUpdate(3,
							"\u4e2a\u4eba\u4e3b\u9875", null, null, null, null,
							remoteHomePage));
				}
			} else {
				updates.add(new ContactUpdate(3,
						"\u4e2a\u4eba\u4e3b\u9875", null, null, null, null,
						remoteHomePage));
			}
		} else {
			if (localHomepage != null) {
				updates.add(new ContactUpdate(2,
						"\u4e2a\u4eba\u4e3b\u9875", null, null, null,
						localHomepage, null));
			}
		}

		/*
		 * 通文关系
		 */
		ArrayList<ContactMember> localCxts = local.getMembers();
		ArrayList<ContactMember> remoteCxts = remote.getMembers();
		if (remoteCxts != null) {
			// Copy the remote list before reducing it. Otherwise the local list would be reduced
			// against what is left of the remote list, not the full set. Example: remote [a, b],
			// local [b, c]. Remote becomes [a], shown as added, and local becomes [c], shown as
			// deleted; b is shared and shown in neither.
			ArrayList<ContactMember> original = new ArrayList<ContactMember>();
			original.addAll(remoteCxts);
			if (localCxts != null) {
				// These removeAll calls change the lists that getMembers() returned. They run only
				// when both sides exist; if local is null, every remote item counts as added.
				remoteCxts.removeAll(localCxts);
				localCxts.removeAll(original);
			}

			if (remoteCxts != null && remoteCxts.size() > 0) {
				for (ContactMember remoteCxt : remoteCxts) {
					String typeName = resolveMemberLabel(remoteCxt.getLabelType(),
							remoteCxt);
					updates.add(new ContactUpdate(3,typeName, null, null,
							null, null, remoteCxt.getAccount()));
				}
			}
			if (localCxts != null && localCxts.size() > 0) {
				for (ContactMember localCxt : localCxts) {
					String typeName = resolveMemberLabel(localCxt.getLabelType(),
							localCxt);
					updates.add(new ContactUpdate(2,typeName, null, null,
							null, localCxt.getAccount(), null));
				}

			}

		} else {
			if (localCxts != null && localCxts.size() > 0) {
				for (ContactMember localCxt : localCxts) {
					String typeName = resolveMemberLabel(localCxt.getLabelType(),
							localCxt);
					updates.add(new ContactUpdate(2,typeName, null, null,
							null, localCxt.getAccount(), null));
				}

			}
		}

		/*
		 * emails
		 */
		ArrayList<EmailItem> localEmails = local.getEmails();
		ArrayList<EmailItem> remoteEmails = remote.getEmails();

		if (remoteEmails != null) {
			ArrayList<EmailItem> Remoteoriginal = new ArrayList<EmailItem>();
			Remoteoriginal.addAll(remoteEmails);
			if (localEmails != null) {
				remoteEmails.removeAll(localEmails);
				localEmails.removeAll(Remoteoriginal);
			}
			if (remoteEmails != null && remoteEmails.size() > 0) {
				for (EmailItem remoteEmail : remoteEmails) {
					String typeName = resolveEmailLabel(
							remoteEmail.getLabelType(), remoteEmail);
					updates.add(new ContactUpdate(3, typeName, null, null,
							null, null, remoteEmail.getEmail()));

				}

			}
			if (localEmails != null && localEmails.size() > 0) {
				for (EmailItem localEmail : localEmails) {
					String typeName = resolveEmailLabel(
							localEmail.getLabelType(), localEmail);
					updates.add(new ContactUpdate(2, typeName, null, null,
							null, localEmail.getEmail(), null));
				}

			}
		} else {
			if (localEmails != null && localEmails.size() > 0) {
				for (EmailItem localEmail : localEmails) {
					String typeName = resolveEmailLabel(
							localEmail.getLabelType(), localEmail);
					updates.add(new ContactUpdate(2, typeName, null, null,
							null, localEmail.getEmail(), null));
				}

			}

		}
		/*
		 * 名称字段
		 */
		ArrayList<NameItem> localNames = local.getNames();
		ArrayList<NameItem> remoteNames = remote.getNames();
		if (remoteNames != null) {
			ArrayList<NameItem> original = new ArrayList<NameItem>();
			original.addAll(remoteNames);
			if (localNames != null) {
				remoteNames.removeAll(localNames);
				localNames.removeAll(original);
			}
			if (remoteNames != null && remoteNames.size() > 0) {
				for (NameItem remoteItem : remoteNames) {
					String typeName = resolveNameLabel(remoteItem.getLabelType(),
							remoteItem);
					updates.add(new ContactUpdate(3,typeName, null, null,
							null, null, remoteItem.getValue()));
				}

			}
			if (localNames != null && localNames.size() > 0) {
				for (NameItem localItem : localNames) {
					String typeName = resolveNameLabel(localItem.getLabelType(),
							localItem);
					updates.add(new ContactUpdate(2, typeName, null, null,
							null, localItem.getValue(), null));
				}

			}
		} else {
			if (localNames != null && localNames.size() > 0) {
				for (NameItem localItem : localNames) {
					String typeName = resolveNameLabel(localItem.getLabelType(),
							localItem);
					updates.add(new ContactUpdate(2, typeName, null, null,
							null, localItem.getValue(), null));
				}

			}
		}
		/*
		 * 重要纪念日
		 */
		ArrayList<ExtraFieldItem> localExtras = local.getExtras();
		ArrayList<ExtraFieldItem> remoteExtras = remote.getExtras();
		if (remoteExtras != null) {
			ArrayList<ExtraFieldItem> original = new ArrayList<ExtraFieldItem>();
			original.addAll(remoteExtras);
			if (localExtras != null) {
				remoteExtras.removeAll(localExtras);
				localExtras.removeAll(original);
			}

			if (remoteExtras != null && remoteExtras.size() > 0) {
				for (ExtraFieldItem remoteItem : remoteExtras) {
					String typeName = resolveExtraLabel(remoteItem.getLabelType(),
							remoteItem);
					String value = TimeUtils.formatDate(remoteItem.getDate());
					updates.add(new ContactUpdate(3, typeName, null, null,
							null, null, value));

				}

			}
			if (localExtras != null && localExtras.size() > 0) {
				for (ExtraFieldItem localItem : localExtras) {
					String typeName = resolveExtraLabel(localItem.getLabelType(),
							localItem);
					String value = TimeUtils.formatDate(localItem.getDate());
					updates.add(new ContactUpdate(2, typeName, null, null,
							null, value, null));
				}

			}
		} else {
			if (localExtras != null && localExtras.size() > 0) {
				for (ExtraFieldItem localItem : localExtras) {
					String typeName = resolveExtraLabel(localItem.getLabelType(),
							localItem);
					String value = TimeUtils.formatDate(localItem.getDate());
					updates.add(new ContactUpdate(2, typeName, null, null,
							null, value, null));
				}

			}

		}
		/*
		 * 电话号码
		 */

		ArrayList<MultiFieldEntry> localPhones = local.getPhones();
		ArrayList<MultiFieldEntry> remotePhones = remote.getPhones();
		if (remotePhones != null) {
			ArrayList<MultiFieldEntry> original = new ArrayList<MultiFieldEntry>();
			original.addAll(remotePhones);
			if (localPhones != null) {
				remotePhones.removeAll(localPhones);
				localPhones.removeAll(original);
			}

			if (remotePhones != null && remotePhones.size() > 0) {
				for (MultiFieldEntry remoteItem : remotePhones) {
					String typeName = resolvePhoneLabel(remoteItem.getLabelType(),
							remoteItem);
					String value = StringUtils.formatNumber(remoteItem.getPrefix(),
							remoteItem.getNumber());
					updates.add(new ContactUpdate(3, typeName, null, null,
							null, null, value));

				}

			}
			if (localPhones != null && localPhones.size() > 0) {
				for (MultiFieldEntry localItem : localPhones) {
					String typeName = resolvePhoneLabel(localItem.getLabelType(),
							localItem);
					String value = StringUtils.formatNumber(localItem.getPrefix(),
							localItem.getNumber());
					updates.add(new ContactUpdate(2, typeName, null, null,
							null, value, null));
				}

			}
		} else {
			if (localPhones != null && localPhones.size() > 0) {
				for (MultiFieldEntry localItem : localPhones) {
					String typeName = resolvePhoneLabel(localItem.getLabelType(),
							localItem);
					String value = StringUtils.formatNumber(localItem.getPrefix(),
							localItem.getNumber());
					updates.add(new ContactUpdate(2, typeName, null, null,
							null, value, null));
				}

			}

		}
		/*
		 * 备注
		 */
		ArrayList<EmptyFieldEntry> localNotes = local.getNotes();
		ArrayList<EmptyFieldEntry> remoteNotes = remote.getNotes();

		if (remoteNotes != null) {
			ArrayList<EmptyFieldEntry> original = new ArrayList<EmptyFieldEntry>();
			original.addAll(remoteNotes);
			if (localNotes != null) {
				remoteNotes.removeAll(localNotes);
				localNotes.removeAll(original);
			}

			if (remoteNotes != null && remoteNotes.size() > 0) {
				for (EmptyFieldEntry remoteItem : remoteNotes) {

					updates.add(new ContactUpdate(3,
							"\u5907\u6ce8", null, null, null,
							null, remoteItem.getContent()));

				}

			}
			if (localNotes != null && localNotes.size() > 0) {
				for (EmptyFieldEntry localItem : localNotes) {
					updates.add(new ContactUpdate(2,
							"\u5907\u6ce8", null, null,
							null, localItem.getContent(), null));
				}

			}
		} else {
			if (localNotes != null && localNotes.size() > 0) {
				for (EmptyFieldEntry localItem : localNotes) {
					updates.add(new ContactUpdate(2,
							"\u5907\u6ce8", null, null,
							null, localItem.getContent(), null));
				}

			}

		}
		/*
		 * 地址
		 */

		ArrayList<AddressItem> localAddress = local.getAddresses();
		ArrayList<AddressItem> remoteAddress = remote.getAddresses();

		if (remoteAddress != null) {
			ArrayList<AddressItem> original = new ArrayList<AddressItem>();
			original.addAll(remoteAddress);
			if (localAddress != null) {
				remoteAddress.removeAll(localAddress);
				localAddress.removeAll(original);
			}

			if (remoteAddress != null && remoteAddress.size() > 0) {
				for (AddressItem remoteItem : remoteAddress) {
					String typeName = resolveAddressLabel(remoteItem.getLabelType(),
							remoteItem);
					updates.add(new ContactUpdate(3, typeName, null, null,
							null, null, remoteItem.getAddress()));
				}

			}
			if (localAddress != null && localAddress.size() > 0) {
				for (AddressItem localItem : localAddress) {
					String typeName = resolveAddressLabel(localItem.getLabelType(),
							localItem);
					updates.add(new ContactUpdate(2, typeName, null, null,
							null, localItem.getAddress(), null));
				}

			}
		} else {

			if (localAddress != null && localAddress.size() > 0) {
				for (AddressItem localItem : localAddress) {
					String typeName = resolveAddressLabel(localItem.getLabelType(),
							localItem);
					updates.add(new ContactUpdate(2, typeName, null, null,
							null, localItem.getAddress(), null));
				}

			}

		}
		return updates;
	}

	/**
	 * Email labels use 1-based indexes into typeLabelsB. Example with 4 entries: 0 gives the
	 * custom label, 1..3 give entries 0..2, 4 gives the custom label, and 5 or more gives
	 * unknownLabel.
	 */
	private String resolveEmailLabel(int label, EmailItem remoteEmail) {
		String typeName = typeLabelsB.length < label ? unknownLabel
				: label == 0 ? remoteEmail.getCustomLabel() : label >= typeLabelsB.length ? remoteEmail
						.getCustomLabel() : typeLabelsB[label - 1];
		return typeName;
	}

	/**
	 * Same 1-based scheme as resolveEmailLabel, applied to typeLabelsA.
	 */
	private String resolveMemberLabel(int label, ContactMember remoteCxt) {
		String typeName = typeLabelsA.length < label ? unknownLabel
				: label == 0 ? remoteCxt.getCustomLabel() : label >= typeLabelsA.length ? remoteCxt
						.getCustomLabel() : typeLabelsA[label - 1];
		return typeName;
	}

	/**
	 * Same 1-based scheme as resolveEmailLabel, applied to typeLabelsF.
	 */
	private String resolveExtraLabel(int label, ExtraFieldItem remoteItem) {
		String typeName = typeLabelsF.length < label ? unknownLabel
				: label == 0 ? remoteItem.getCustomLabel() : label >= typeLabelsF.length ? remoteItem
						.getCustomLabel() : typeLabelsF[label - 1];
		return typeName;
	}

	/**
	 * Same 1-based scheme as resolveEmailLabel, applied to typeLabelsE.
	 */
	private String resolvePhoneLabel(int label, MultiFieldEntry remoteItem) {
		String typeName = typeLabelsE.length < label ? unknownLabel
				: label == 0 ? remoteItem.getCustomLabel() : label >= typeLabelsE.length ? remoteItem
						.getCustomLabel() : typeLabelsE[label - 1];
		return typeName;
	}

	/**
	 * Address labels are 0-based and -1 means custom, unlike the other resolvers. Example with 4
	 * entries: -1 gives the custom label, 0..3 give entries 0..3, 4 gives the custom label, and 5
	 * or more gives unknownLabel.
	 */
	private String resolveAddressLabel(int label, AddressItem remoteItem) {
		String typeName = typeLabelsC.length < label ? unknownLabel
				: label == -1 ? remoteItem.getCustomLabel() : label >= typeLabelsC.length ? remoteItem
						.getCustomLabel() : typeLabelsC[label];
		return typeName;
	}

	/**
	 * Same 1-based scheme as resolveEmailLabel, applied to typeLabelsD.
	 */
	private String resolveNameLabel(int label, NameItem remoteItem) {
		String typeName = typeLabelsD.length < label ? unknownLabel
				: label == 0 ? remoteItem.getCustomLabel() : label >= typeLabelsD.length ? remoteItem
						.getCustomLabel() : typeLabelsD[label - 1];
		return typeName;

	}

	// 供异步任务访问的方法

	public static ContactInfo setPendingTask(ContactsUpdateActivity activity,
			ContactInfo task) {
		activity.pendingTask = task;
		return task;
	}

	public static RawContact getPendingAccount(ContactsUpdateActivity activity) {
		return activity.pendingAccount;
	}

	public static RawContact setTargetAccount(ContactsUpdateActivity activity,
			RawContact account) {
		activity.targetAccount = account;
		return account;
	}

	public static void callShowResult(ContactsUpdateActivity activity,
			Boolean success) {
		activity.showResult(success);
	}

	public static void callShowUpdates(ContactsUpdateActivity activity,
			ArrayList updates) {
		activity.showUpdates(updates);
	}

	public static boolean setHasUpdates(ContactsUpdateActivity activity,
			boolean hasUpdates) {
		activity.hasUpdates = hasUpdates;
		return hasUpdates;
	}

	public static long getRawContactId(ContactsUpdateActivity activity) {
		return activity.rawContactId;
	}

	public static RawContact setPendingAccount(ContactsUpdateActivity activity,
			RawContact account) {
		activity.pendingAccount = account;
		return account;
	}

	public static ContactInfo2 getContact(ContactsUpdateActivity activity) {
		return activity.contact;
	}

	public static ContactInfo getPendingTask(ContactsUpdateActivity activity) {
		return activity.pendingTask;
	}

	public static RawContact getTargetAccount(ContactsUpdateActivity activity) {
		return activity.targetAccount;
	}

	public static boolean isUpdateMode(ContactsUpdateActivity activity) {
		return activity.updateMode;
	}

}
