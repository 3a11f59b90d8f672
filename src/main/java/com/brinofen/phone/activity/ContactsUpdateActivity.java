/*
 * Shows a contact's pending changes as modified, deleted and added rows, and lets the user accept
 * or reject them. onCreate loads the locally stored contact named by the rawContactId extra and
 * registers for the contacts-init broadcast. Each onStart runs ContactUpdatesLoadTask. The static
 * accessors at the end give the async tasks read and write access to the shared fields (contact,
 * pendingAccount, targetAccount, hasUpdates, pendingTask) and to showUpdates and showResult.
 * buildUpdates diffs a local Contact2 against a remote CallItem into ContactUpdate entries, where
 * type 1 is modify, 2 is delete and 3 is add. showUpdates renders those entries. Accept starts
 * ContactsUpdateTask, and the update-mode outcome arrives through the broadcast or through
 * callShowResult.
 */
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
import unnamed.AppConfig;
import unnamed.SmsMessage2;
import unnamed.AccountDataDao;
import unnamed.BaseException;
import unnamed.Contact;
import unnamed.Contact2;
import unnamed.ContactDao;
import unnamed.MessageEntry;
import unnamed.ContactUpdate;
import unnamed.ContactUpdatesLoadTask;
import unnamed.ContactsUpdateTask;
import unnamed.TextRecord2;
import unnamed.NamedEntry;
import unnamed.StatisticsHelper;
import unnamed.NamedItem;
import unnamed.NamedCallRecord;
import unnamed.ContactRecord;
import unnamed.CallItem;
import unnamed.StringUtils;
import unnamed.DateFormatter;

/**
 * BaseActivity supplies the receiver registration, title bar handling, toasts and progress helpers
 * used below, and this class handles clicks for the accept and reject buttons itself.
 */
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
	/**
	 * Email category labels from emailCategoryEntries, indexed by resolveEmailLabel.
	 */
	private String[] typeLabelsB;
	/**
	 * Postal address category labels, indexed zero-based by resolveAddressLabel.
	 */
	private String[] typeLabelsC;
	/**
	 * Name category labels, indexed by resolveNameLabel.
	 */
	private String[] typeLabelsD;
	/**
	 * Phone category labels, indexed by resolvePhoneLabel.
	 */
	private String[] typeLabelsE;
	/**
	 * Generic labels array, indexed by resolveExtraLabel for event entries.
	 */
	private String[] typeLabelsF;

	/**
	 * Fallback label returned by the resolve methods when a type code is larger than its label
	 * array's length.
	 */
	private String unknownLabel;

	/**
	 * Its background is set once in loadIntentData, from the contact's own photo or else from a
	 * member account's photo.
	 */
	private ImageButton avatarView;

	/**
	 * Account whose label drives the no-update cleanup in closeAndSync. It is set by the async
	 * tasks through setPendingAccount and released in onDestroy.
	 */
	private CallItem pendingAccount;
	/**
	 * Account used by the reject path to reset member status; if it is null, reject does nothing
	 * apart from recording the event.
	 */
	private CallItem targetAccount;

	// 主动推送更新的联系人信息
	private Contact2 contact;

	/**
	 * Taken from the Long extra and forwarded to the contact view intents; stays 0 when the extra
	 * is absent, in which case contact stays null and the activity finishes.
	 */
	private long rawContactId;
	// 是否有update项
	private boolean hasUpdates = true;
	// 是否由更新消息打开
	private boolean updateMode;
	// 联系人名称
	private TextView nameText;
	// 当前的任务
	private Contact pendingTask;

	/**
	 * initViews must run before loadIntentData, because that method hides rejectButton and writes
	 * nameText and avatarView, which are null until found.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_update);
		initViews();
		loadIntentData(savedInstanceState);
		// Registers for the contacts-init action so handleReceiver can learn when an accepted
		// update has been applied.
		registerReceiver(new String[] { "com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS" });

	}

	/**
	 * Reloads the updates every time the activity becomes visible again, not only on first
	 * creation.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		startLoadTask();

	}

	/**
	 * 添加变化的属性
	 */
	private View createInfoRow(int res_id, String title, String value) {
		// Inflated with no parent; the caller adds the returned row to a container.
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
		// Both containers are cleared first so that a reload from a later onStart does not
		// duplicate rows.
		if (primaryContainer != null) {
			primaryContainer.removeAllViews();
		}
		if (secondaryContainer != null) {
			secondaryContainer.removeAllViews();
		}
		// An empty list switches accept and back to the cleanup path in closeAndSync. Without
		// this, hasUpdates keeps its initial true.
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
				// Modify entries write into fixed views rather than new rows, so with several
				// type-1 entries the last one's texts remain visible.
				case 1: // 修改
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
					// The modify block is shown even when both values were empty and neither text
					// was set.
					findViewById(R.id.modify_container).setVisibility(
							View.VISIBLE);
					break;
				case 2: // 删除
					if (update.getDeletedValue() != null
							&& !TextUtils.isEmpty(update.getDeletedValue())) {
						String titleName = update.getLabel() == null ? "未知" : update
								.getLabel();
						// Each deleted or added value gets a row followed by a divider line.
						View view = createInfoRow(
								R.layout.item_contact_update, titleName,
								update.getDeletedValue());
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

			// Drops the divider after the last row; for two additions, row, line, row, line
			// becomes row, line, row.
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
		// Releases the shared objects and nulls them so later access through the static getters
		// sees null rather than released objects.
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
		// Back is consumed and routed through closeAndSync, so the no-update cleanup also runs for
		// the hardware key.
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

		// Cleanup runs only when there was nothing to apply and the load task supplied an account.
		// It deletes the member record, clears the updated flag on the cached contact for that
		// label, and broadcasts contacts-init. This activity's own receiver ignores that broadcast
		// here, because hasUpdates is false.
		if (!hasUpdates && pendingAccount != null) {

			// 重置联系人成员的处理状态
			AccountDataDao.getInstance().deleteContactMember(
					pendingAccount.getLabel());
			AppConfig.getContact(
					pendingAccount.getLabel()).setUpdated(false); // 同步账户联系人列表
			sendBroadcast("com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS");
		}
		this.finish();
	}

	// 启动任务，加载联系人ID，分析更新内容

	private void startLoadTask() {
		ContactUpdatesLoadTask task = new ContactUpdatesLoadTask(this);
		task.execute();
	}

	@Override
	protected void handleTitleAction(int action) {
		// Action 1 takes the same exit as the back key; action 2 opens the contact view for
		// rawContactId and closes this screen without cleanup.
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
		// The left button accepts and the right one rejects, which matches the ids checked in
		// onClick.
		acceptButton = (Button) findViewById(R.id.left);
		acceptButton.setOnClickListener(this);
		rejectButton = (Button) findViewById(R.id.right);
		rejectButton.setOnClickListener(this);
		primaryContainer = (LinearLayout) findViewById(R.id.container_new);
		secondaryContainer = (LinearLayout) findViewById(R.id.container_delete);
		// The six label arrays are loaded once here and are read by the resolve methods during
		// buildUpdates.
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
		// In update mode the reject button is made invisible, which also stops it receiving
		// clicks, so only accept or back remain.
		updateMode = intent.getBooleanExtra("update_msg", false);
		if (updateMode) {
			rejectButton.setVisibility(View.INVISIBLE);
		}
		// A missing extra is not rejected here: contact then stays null and the check after this
		// block finishes the activity.
		if (intent.hasExtra("rawContactId")) {
			final Bundle extras = intent.getExtras();
			if (extras == null) {
				finish();
				return;

			}
			Object o = extras
					.get("rawContactId");

			// Only a Long extra is accepted; an Integer or String rawContactId finishes the
			// activity.
			if (o != null && (o instanceof Long)) {
				rawContactId = ((Long) o).longValue();

				// A BaseException is logged and leaves contact null, so the user sees the
				// cannot-exist toast below.
				try {
					contact = ContactDao.getInstance().getContact(
							rawContactId);
				} catch (BaseException e) {
					AppLog.error("To update the contacts does not exist : "
							+ contact);
					e.printStackTrace();
				}
			} else {
				finish();
				return;

			}
		}

		if (contact == null) {
			showToast(getString(R.string.cannot_exit_contact));
			finish();
			return;
		}
		// A null display name is shown as an empty title rather than the text null.
		String title = contact.getDisplayName() == null ? "" : contact.getDisplayName();
		handleTitleDisplay(null, R.drawable.back_selector_, title,
				getString(R.string.title_right_info), R.drawable.title_btn_right);
		nameText.setText(title);
		// 优先使用联系人头像，否则使用成员账户的头像
		if (contact.getPhoto() == null) {
			// Without a contact photo, the first phone entry whose content maps to a stored
			// account photo supplies the avatar. If none matches, the layout's default stays.
			ArrayList<MessageEntry> cxts = contact.getPhones();
			for (MessageEntry member : cxts) {
				if (member.getContent() != null) {
					Bitmap bitmap = AccountDataDao.getInstance()
							.getAccountPhoto(member.getContent());
					if (bitmap != null) {
						avatarView.setBackgroundDrawable(new BitmapDrawable(
								bitmap));
						return;
					}
				}
			}
			return;

		}
		// Decodes the stored photo bytes in full.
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
		// Closes the connection progress before either outcome.
		closeConnectionProgress();
		if (success) {
			// On success it opens the contact view, finishes, and then toasts. On failure the
			// screen stays open so the user can retry.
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

		// Each button records its statistics event before acting.
		switch (v.getId()) {
		case R.id.left:
			StatisticsHelper.recordEvent(this, "Linkaccept");
			// Accept applies updates through ContactsUpdateTask only while hasUpdates is true;
			// otherwise it acts like back.
			if (hasUpdates) {
				new ContactsUpdateTask(ContactsUpdateActivity.this).execute();
			} else {
				closeAndSync();
			}
			break;
		case R.id.right:
			StatisticsHelper.recordEvent(this, "Linkreject");
			// Reject resets the target member's status and clears the cached updated flag. It then
			// broadcasts contacts-init and opens the contact view.
			if (targetAccount != null) {
				// 重置联系人成员的处理状态
				AccountDataDao.getInstance().resetMemberStatus(
						targetAccount.getLabel());
				AppConfig.getContact(
						targetAccount.getLabel()).setUpdated(false); // 同步账户联系人列表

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
	public ArrayList buildUpdates(Contact2 local, CallItem remote) {

		// The name is compared first. A modify entry is added only when the remote name is
		// non-empty and differs, with remote.getLabel() as both labels. A null local name gives a
		// modify entry whose original row showUpdates skips.
		ArrayList updates = new ArrayList();
		// 判断姓名
		String remoteName = remote.getDisplayName();
		String localName = local.getDisplayName();
		
		if(remoteName != null && !TextUtils.isEmpty(remoteName)){
			if(!remoteName.equals(localName)){
				updates.add(new ContactUpdate(1, remote.getLabel(), remote.getLabel(),
						localName, remoteName, null, null));
			}
		}
		/*
		 * 个人主页
		 */
		String localHomepage = local.getWebsite();
		String remoteHomePage = remote.getWebsite();
		// Website diff: a changed value yields a delete of the old one plus an add of the new one.
		// Only remote yields an add, only local yields a delete, and both null yields nothing.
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
		ArrayList<MessageEntry> localCxts = local.getPhones();
		// The list sections below all follow one scheme and modify the caller's lists in place.
		// After it, both contacts keep only their differing entries, matched by the element
		// classes' equals.
		ArrayList<MessageEntry> remoteCxts = remote.getPhones();
		if (remoteCxts != null) {
			// The copy is needed because remote is pruned first. For remote [a,b] and local [b,c],
			// remote becomes [a] and local minus the copy becomes [c]. Using the pruned remote
			// would leave b reported as deleted.
			ArrayList<MessageEntry> original = new ArrayList<MessageEntry>();
			original.addAll(remoteCxts);
			// A null local list skips pruning, so every remote entry is reported as added.
			if (localCxts != null) {
				remoteCxts.removeAll(localCxts);
				localCxts.removeAll(original);
			}

			if (remoteCxts != null && remoteCxts.size() > 0) {
				for (MessageEntry remoteCxt : remoteCxts) {
					String typeName = resolveMemberLabel(remoteCxt.getType(),
							remoteCxt);
					updates.add(new ContactUpdate(3,typeName, null, null,
							null, null, remoteCxt.getContent()));
				}
			}
			if (localCxts != null && localCxts.size() > 0) {
				for (MessageEntry localCxt : localCxts) {
					String typeName = resolveMemberLabel(localCxt.getType(),
							localCxt);
					updates.add(new ContactUpdate(2,typeName, null, null,
							null, localCxt.getContent(), null));
				}

			}

		} else {
			if (localCxts != null && localCxts.size() > 0) {
				for (MessageEntry localCxt : localCxts) {
					String typeName = resolveMemberLabel(localCxt.getType(),
							localCxt);
					updates.add(new ContactUpdate(2,typeName, null, null,
							null, localCxt.getContent(), null));
				}

			}
		}

		/*
		 * emails
		 */
		ArrayList<TextRecord2> localEmails = local.getEmails();
		// Email entries use getText as the value and resolveEmailLabel for the title.
		ArrayList<TextRecord2> remoteEmails = remote.getEmails();

		if (remoteEmails != null) {
			ArrayList<TextRecord2> Remoteoriginal = new ArrayList<TextRecord2>();
			Remoteoriginal.addAll(remoteEmails);
			if (localEmails != null) {
				remoteEmails.removeAll(localEmails);
				localEmails.removeAll(Remoteoriginal);
			}
			if (remoteEmails != null && remoteEmails.size() > 0) {
				for (TextRecord2 remoteEmail : remoteEmails) {
					String typeName = resolveEmailLabel(
							remoteEmail.getType(), remoteEmail);
					updates.add(new ContactUpdate(3, typeName, null, null,
							null, null, remoteEmail.getText()));

				}

			}
			if (localEmails != null && localEmails.size() > 0) {
				for (TextRecord2 localEmail : localEmails) {
					String typeName = resolveEmailLabel(
							localEmail.getType(), localEmail);
					updates.add(new ContactUpdate(2, typeName, null, null,
							null, localEmail.getText(), null));
				}

			}
		} else {
			if (localEmails != null && localEmails.size() > 0) {
				for (TextRecord2 localEmail : localEmails) {
					String typeName = resolveEmailLabel(
							localEmail.getType(), localEmail);
					updates.add(new ContactUpdate(2, typeName, null, null,
							null, localEmail.getText(), null));
				}

			}

		}
		/*
		 * 名称字段
		 */
		ArrayList<ContactRecord> localNames = local.getAddresses();
		// Address records are diffed with getPhoneNumber as the shown value and typed through
		// resolveNameLabel.
		ArrayList<ContactRecord> remoteNames = remote.getAddresses();
		if (remoteNames != null) {
			ArrayList<ContactRecord> original = new ArrayList<ContactRecord>();
			original.addAll(remoteNames);
			if (localNames != null) {
				remoteNames.removeAll(localNames);
				localNames.removeAll(original);
			}
			if (remoteNames != null && remoteNames.size() > 0) {
				for (ContactRecord remoteItem : remoteNames) {
					String typeName = resolveNameLabel(remoteItem.getType(),
							remoteItem);
					updates.add(new ContactUpdate(3,typeName, null, null,
							null, null, remoteItem.getPhoneNumber()));
				}

			}
			if (localNames != null && localNames.size() > 0) {
				for (ContactRecord localItem : localNames) {
					String typeName = resolveNameLabel(localItem.getType(),
							localItem);
					updates.add(new ContactUpdate(2, typeName, null, null,
							null, localItem.getPhoneNumber(), null));
				}

			}
		} else {
			if (localNames != null && localNames.size() > 0) {
				for (ContactRecord localItem : localNames) {
					String typeName = resolveNameLabel(localItem.getType(),
							localItem);
					updates.add(new ContactUpdate(2, typeName, null, null,
							null, localItem.getPhoneNumber(), null));
				}

			}
		}
		/*
		 * 重要纪念日
		 */
		ArrayList<NamedItem> localExtras = local.getEvents();
		// Event values are shown as DateFormatter.formatDate of getName, so entries are compared
		// as objects but displayed as formatted dates.
		ArrayList<NamedItem> remoteExtras = remote.getEvents();
		if (remoteExtras != null) {
			ArrayList<NamedItem> original = new ArrayList<NamedItem>();
			original.addAll(remoteExtras);
			if (localExtras != null) {
				remoteExtras.removeAll(localExtras);
				localExtras.removeAll(original);
			}

			if (remoteExtras != null && remoteExtras.size() > 0) {
				for (NamedItem remoteItem : remoteExtras) {
					String typeName = resolveExtraLabel(remoteItem.getType(),
							remoteItem);
					String value = DateFormatter.formatDate(remoteItem.getName());
					updates.add(new ContactUpdate(3, typeName, null, null,
							null, null, value));

				}

			}
			if (localExtras != null && localExtras.size() > 0) {
				for (NamedItem localItem : localExtras) {
					String typeName = resolveExtraLabel(localItem.getType(),
							localItem);
					String value = DateFormatter.formatDate(localItem.getName());
					updates.add(new ContactUpdate(2, typeName, null, null,
							null, value, null));
				}

			}
		} else {
			if (localExtras != null && localExtras.size() > 0) {
				for (NamedItem localItem : localExtras) {
					String typeName = resolveExtraLabel(localItem.getType(),
							localItem);
					String value = DateFormatter.formatDate(localItem.getName());
					updates.add(new ContactUpdate(2, typeName, null, null,
							null, value, null));
				}

			}

		}
		/*
		 * 电话号码
		 */

		ArrayList<NamedCallRecord> localPhones = local.getOrganizations();
		// Organization records are shown as StringUtils.formatNumber of the nickname and number,
		// and typed through resolvePhoneLabel.
		ArrayList<NamedCallRecord> remotePhones = remote.getOrganizations();
		if (remotePhones != null) {
			ArrayList<NamedCallRecord> original = new ArrayList<NamedCallRecord>();
			original.addAll(remotePhones);
			if (localPhones != null) {
				remotePhones.removeAll(localPhones);
				localPhones.removeAll(original);
			}

			if (remotePhones != null && remotePhones.size() > 0) {
				for (NamedCallRecord remoteItem : remotePhones) {
					String typeName = resolvePhoneLabel(remoteItem.getType(),
							remoteItem);
					String value = StringUtils.formatNumber(remoteItem.getNickname(),
							remoteItem.getNumber());
					updates.add(new ContactUpdate(3, typeName, null, null,
							null, null, value));

				}

			}
			if (localPhones != null && localPhones.size() > 0) {
				for (NamedCallRecord localItem : localPhones) {
					String typeName = resolvePhoneLabel(localItem.getType(),
							localItem);
					String value = StringUtils.formatNumber(localItem.getNickname(),
							localItem.getNumber());
					updates.add(new ContactUpdate(2, typeName, null, null,
							null, value, null));
				}

			}
		} else {
			if (localPhones != null && localPhones.size() > 0) {
				for (NamedCallRecord localItem : localPhones) {
					String typeName = resolvePhoneLabel(localItem.getType(),
							localItem);
					String value = StringUtils.formatNumber(localItem.getNickname(),
							localItem.getNumber());
					updates.add(new ContactUpdate(2, typeName, null, null,
							null, value, null));
				}

			}

		}
		/*
		 * 备注
		 */
		ArrayList<NamedEntry> localNotes = local.getNotes();
		// Notes carry a fixed label string instead of a resolved type.
		ArrayList<NamedEntry> remoteNotes = remote.getNotes();

		if (remoteNotes != null) {
			ArrayList<NamedEntry> original = new ArrayList<NamedEntry>();
			original.addAll(remoteNotes);
			if (localNotes != null) {
				remoteNotes.removeAll(localNotes);
				localNotes.removeAll(original);
			}

			if (remoteNotes != null && remoteNotes.size() > 0) {
				for (NamedEntry remoteItem : remoteNotes) {

					updates.add(new ContactUpdate(3,
							"\u5907\u6ce8", null, null, null,
							null, remoteItem.getName()));

				}

			}
			if (localNotes != null && localNotes.size() > 0) {
				for (NamedEntry localItem : localNotes) {
					updates.add(new ContactUpdate(2,
							"\u5907\u6ce8", null, null,
							null, localItem.getName(), null));
				}

			}
		} else {
			if (localNotes != null && localNotes.size() > 0) {
				for (NamedEntry localItem : localNotes) {
					updates.add(new ContactUpdate(2,
							"\u5907\u6ce8", null, null,
							null, localItem.getName(), null));
				}

			}

		}
		/*
		 * 地址
		 */

		ArrayList<SmsMessage2> localAddress = local.getIms();
		// IM entries use getText and resolveAddressLabel, the only zero-based lookup.
		ArrayList<SmsMessage2> remoteAddress = remote.getIms();

		if (remoteAddress != null) {
			ArrayList<SmsMessage2> original = new ArrayList<SmsMessage2>();
			original.addAll(remoteAddress);
			if (localAddress != null) {
				remoteAddress.removeAll(localAddress);
				localAddress.removeAll(original);
			}

			if (remoteAddress != null && remoteAddress.size() > 0) {
				for (SmsMessage2 remoteItem : remoteAddress) {
					String typeName = resolveAddressLabel(remoteItem.getType(),
							remoteItem);
					updates.add(new ContactUpdate(3, typeName, null, null,
							null, null, remoteItem.getText()));
				}

			}
			if (localAddress != null && localAddress.size() > 0) {
				for (SmsMessage2 localItem : localAddress) {
					String typeName = resolveAddressLabel(localItem.getType(),
							localItem);
					updates.add(new ContactUpdate(2, typeName, null, null,
							null, localItem.getText(), null));
				}

			}
		} else {

			if (localAddress != null && localAddress.size() > 0) {
				for (SmsMessage2 localItem : localAddress) {
					String typeName = resolveAddressLabel(localItem.getType(),
							localItem);
					updates.add(new ContactUpdate(2, typeName, null, null,
							null, localItem.getText(), null));
				}

			}

		}
		// The list can be empty when nothing differs, which showUpdates turns into hasUpdates
		// false.
		return updates;
	}

	private String resolveEmailLabel(int label, TextRecord2 remoteEmail) {
		// Type codes are 1-based and expected to be non-negative. With 4 labels, 0 gives the entry
		// title, 1 to 3 give labels[0] to labels[2], 4 falls back to the title and 5 or more give
		// unknownLabel.
		String typeName = typeLabelsB.length < label ? unknownLabel
				: label == 0 ? remoteEmail.getTitle() : label >= typeLabelsB.length ? remoteEmail
						.getTitle() : typeLabelsB[label - 1];
		return typeName;
	}

	private String resolveMemberLabel(int label, MessageEntry remoteCxt) {
		// Same 1-based rule as resolveEmailLabel, applied to the member type labels.
		String typeName = typeLabelsA.length < label ? unknownLabel
				: label == 0 ? remoteCxt.getTitle() : label >= typeLabelsA.length ? remoteCxt
						.getTitle() : typeLabelsA[label - 1];
		return typeName;
	}

	private String resolveExtraLabel(int label, NamedItem remoteItem) {
		// Same 1-based rule, applied to the generic labels array for events.
		String typeName = typeLabelsF.length < label ? unknownLabel
				: label == 0 ? remoteItem.getTitle() : label >= typeLabelsF.length ? remoteItem
						.getTitle() : typeLabelsF[label - 1];
		return typeName;
	}

	private String resolvePhoneLabel(int label, NamedCallRecord remoteItem) {
		// Same 1-based rule, applied to the phone category labels.
		String typeName = typeLabelsE.length < label ? unknownLabel
				: label == 0 ? remoteItem.getTitle() : label >= typeLabelsE.length ? remoteItem
						.getTitle() : typeLabelsE[label - 1];
		return typeName;
	}

	private String resolveAddressLabel(int label, SmsMessage2 remoteItem) {
		// Zero-based, with -1 for a custom title. With 4 labels, -1 gives the title, 0 to 3 index
		// directly, 4 gives the title and 5 or more give unknownLabel.
		String typeName = typeLabelsC.length < label ? unknownLabel
				: label == -1 ? remoteItem.getTitle() : label >= typeLabelsC.length ? remoteItem
						.getTitle() : typeLabelsC[label];
		return typeName;
	}

	private String resolveNameLabel(int label, ContactRecord remoteItem) {
		// Same 1-based rule, applied to the name category labels.
		String typeName = typeLabelsD.length < label ? unknownLabel
				: label == 0 ? remoteItem.getTitle() : label >= typeLabelsD.length ? remoteItem
						.getTitle() : typeLabelsD[label - 1];
		return typeName;

	}

	// 供异步任务访问的方法

	public static Contact setPendingTask(ContactsUpdateActivity activity,
			Contact task) {
		// pendingTask is only stored here and read back by getPendingTask; nothing else in this
		// class uses it.
		activity.pendingTask = task;
		return task;
	}

	public static CallItem getPendingAccount(ContactsUpdateActivity activity) {
		return activity.pendingAccount;
	}

	/**
	 * Setters return the value passed, so a task can assign and use the value in one expression.
	 */
	public static CallItem setTargetAccount(ContactsUpdateActivity activity,
			CallItem account) {
		activity.targetAccount = account;
		return account;
	}

	public static void callShowResult(ContactsUpdateActivity activity,
			Boolean success) {
		// Runs showResult, so it closes the progress, then navigates and finishes on success or
		// only toasts on failure.
		activity.showResult(success);
	}

	public static void callShowUpdates(ContactsUpdateActivity activity,
			ArrayList updates) {
		// Delegates to showUpdates, which clears the previous rows and may set hasUpdates to
		// false.
		activity.showUpdates(updates);
	}

	public static boolean setHasUpdates(ContactsUpdateActivity activity,
			boolean hasUpdates) {
		// Decides whether accept runs ContactsUpdateTask or the cleanup exit, and whether the
		// contacts-init broadcast is treated as success.
		activity.hasUpdates = hasUpdates;
		return hasUpdates;
	}

	public static long getRawContactId(ContactsUpdateActivity activity) {
		// Returns 0 if no Long extra was read.
		return activity.rawContactId;
	}

	public static CallItem setPendingAccount(ContactsUpdateActivity activity,
			CallItem account) {
		activity.pendingAccount = account;
		return account;
	}

	public static Contact2 getContact(ContactsUpdateActivity activity) {
		// Returns the local contact loaded in loadIntentData, or null after onDestroy released it.
		return activity.contact;
	}

	public static Contact getPendingTask(ContactsUpdateActivity activity) {
		return activity.pendingTask;
	}

	public static CallItem getTargetAccount(ContactsUpdateActivity activity) {
		return activity.targetAccount;
	}

	public static boolean isUpdateMode(ContactsUpdateActivity activity) {
		// True when the intent carried update_msg, the mode in which the broadcast ends the
		// screen.
		return activity.updateMode;
	}

}
