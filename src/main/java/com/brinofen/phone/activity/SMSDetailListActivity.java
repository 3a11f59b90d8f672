/*
 * Shows one conversation and lets the user page through it, reply, attach a picture, delete, copy,
 * forward or resend messages. The conversation is either a phone SMS thread or a server-backed
 * thread, and isSms selects the mode. onCreate resolves the thread summary and fires
 * ServerRequests calls. Their answers arrive as Documents in onUpdateUI, which branches on the
 * document name to fill or extend messages and the adapter, load a draft, show an unread count or
 * finish. Scrolling to the top fetches older pages keyed by lastMessageId. The public static
 * accessors at the end let the helper handler, watcher and callback classes reach this instance's
 * private state.
 */
package com.brinofen.phone.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;
import com.brinofen.phone.views.AttachmentEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActiveActionResult;
import unnamed.PduPartListener;
import unnamed.GroupMessageInfo;
import unnamed.CallbackListener;
import unnamed.DataInit;
import unnamed.RetryException;
import unnamed.NetworkUtils;
import unnamed.AddressValidator;
import unnamed.Contact;
import unnamed.Logger;
import unnamed.SmsRecord;
import unnamed.ResizeImageResultCallback;
import unnamed.DetailRefreshRunnable;
import unnamed.ComposeTextWatcher;
import unnamed.ErrorToastRunnable;
import unnamed.DetailHandler;
import unnamed.ComposeFocusListener;
import unnamed.DetailLoadRunnable;
import unnamed.EnableRunnable;
import unnamed.MmsItemClickListener;
import unnamed.ImNotifyType;
import unnamed.AccountDataDao;
import unnamed.Document;
import unnamed.ContactRecord3;
import unnamed.SmsThreadManager;
import unnamed.ListItem;
import unnamed.ServerRequests;
import unnamed.AppConfig;
import unnamed.CircleList;
import unnamed.MessageListAdapter2;
import unnamed.StringUtils;
import unnamed.AppStorageUtils;
import unnamed.SMSDetailHandler;
import unnamed.MessageSender;

public class SMSDetailListActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, CallbackListener {

	/** Record search page size */
	private int pageSize = 25;
	/**
	 * Timestamp of messages.get(0), the oldest loaded entry, sent as a string cursor in paging
	 * requests; the first request sends "0".
	 */
	private long lastMessageId = 0;
	private LinearLayout freeSmsBar;
	private TextView freeSmsText;
	private LinearLayout attachMenu;
	/** Reload mark, whether query the database */
	private boolean pendingReload = false;
	/** Whether this is a phone SMS conversation */
	private boolean isSms = true;
	/** Conversation thread id */
	private long sessionId = 0;
	/** View details */
	private ListView messageList;
	private TextView titleText;
	private TextView subtitleText;
	private TextView unreadCountText;
	private TextView charCountText;
	private Button callButton;
	/** Close the button **/
	private ImageButton closeButton;
	/** Loading prompt stub */
	private ViewStub loadingStub;
	private MessageListAdapter2 adapter;
	private AttachmentEditor mAttachmentEditor;
	/**
	 * Comes from the "smsListItem" extra or is looked up by sessionId; later code reads its kind,
	 * so it stays set for the activity's life and is released in onDestroy.
	 */
	private ListItem smsListItem;
	/** Showed name */
	private String displayName;
	/** Real Recipient */
	private String recipients;
	/** All numbers */
	private String[] displayNameParts;
	/** SMS details */
	private List messages;
	/** Current item */
	private ContactRecord3 selectedItem;
	/**
	 * Action tags passed to showMessage and matched in handleDialogOkEvent to decide which delete
	 * request to send.
	 */
	private String deleteAllAction = "deleteAll";
	private String deleteAction = "delete";
	private ImageView attachButton;
	private EditText messageEdit;
	private Button sendButton;
	private Button galleryButton;
	private Button cameraButton;
	private MessageSender sendController;
	private DataInit messageObserver;
	/**
	 * Set through setInputText by the compose helpers; updateCharCount and updateLengthCounter
	 * call length() on it, so it has to be set before either runs.
	 */
	private CharSequence inputText;
	/**
	 * Id of the draft loaded from a draft document, handed to saveSmsMessage so the same draft row
	 * is updated; stays 0 when no draft was loaded.
	 */
	private long editingId = 0;
	/**
	 * True once handleAttachment accepts an attachment; while true the attach button does nothing
	 * and the send button discards the attachment instead of sending text.
	 */
	private boolean attachmentPending = false;
	/**
	 * Row selected after a page loads: pageSize for the first page, then the number of prepended
	 * rows, so the previously first message stays in view.
	 */
	private int scrollPosition = 0;
	/**
	 * Last delayed message posted to hideHandler; its what value is the bar's view id, so a new
	 * notice can cancel the pending one first.
	 */
	private Message hideMessage = null;
	/**
	 * Shared with AttachmentEditor and with the image resize call in handleAttachment.
	 */
	private final Handler uiHandler = new DetailHandler(this);
	Runnable refreshRunnable = new DetailRefreshRunnable(this);
	/**
	 * Held only between onResume and onPause, and only when the keyguard was in restricted input
	 * mode on resume.
	 */
	private KeyguardManager.KeyguardLock keyguardLock = null;
	private final PduPartListener attachListener = new ResizeImageResultCallback(
			this);
	/**
	 * Limit shown by updateLengthCounter as "n/500"; helpers may change it through setMaxLength.
	 */
	private int maxLength = 500;
	private final TextWatcher textWatcher = new ComposeTextWatcher(this);
	private final Handler hideHandler = new SMSDetailHandler(this);

	
	/**
	 * acitity event handler
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getWindow().setWindowAnimations(0);
		setContentView(R.layout.sms_detail_list);
		// Created before the extras are read, so sendController is non-null even when the intent
		// carries no usable extras.
		sendController = MessageSender.createEmpty(this);
		Intent intent = getIntent();		
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {				
				// A ListItem extra wins; otherwise both sessionId and showSmsFlag must be present
				// for a lookup to happen.
				if (bundle.get("smsListItem") != null) {
					smsListItem = (ListItem) bundle.get("smsListItem");
				} else if(bundle.get("sessionId") != null
						&& bundle.get("showSmsFlag") != null){
					sessionId = bundle.getLong("sessionId");
			    	isSms = bundle.getBoolean("showSmsFlag");
					if(isSms){
						try {
							// On RetryException smsListItem stays null, so type and kind stay 0
							// and the phone-mode branch and single-contact title are used below.
							smsListItem = SmsThreadManager.getInstance().getThreadSummary(sessionId);
							//Synchronous phone contacts Name
					        if (smsListItem != null 
					        		&& smsListItem.getRecipients()!= null 
					        		&& !smsListItem.getRecipients().equals("")) {
					        	// The stored recipients are replaced by their resolved form before
					        	// address and name are read below.
					        	smsListItem.setAddress(SmsThreadManager.getInstance().resolveAddresses(smsListItem.getRecipients()));
					       	} 
						} catch (RetryException e) {
							e.printStackTrace();
						}
					}else{
						smsListItem = AccountDataDao.getInstance().getSmsThread(sessionId);
					}
				}
				// init specific info
				int type = 0;// channel type
				int kind = 0;// group or single

				if (smsListItem != null) {
					type = smsListItem.getChannelType();
					displayName = smsListItem.getDisplayName();
					recipients = smsListItem.getAddress();
					// Names are filled in only when there is an address but no display name, and
					// only if a session contact list exists.
					if (recipients != null && !recipients.equals("")
							&& (displayName == null || displayName.equals(""))) {
						CircleList session = PhoneApplication.getInstance().getSession();
						if (session != null) {
							// Kind 1 splits the address list and swaps each number that has a
							// contact name; for example "111,222" where only 222 maps to "Ann"
							// becomes "111,Ann".
							if (smsListItem.getKind() == 1) {
								String[] address = StringUtils.split(recipients, ",");
								for (int k = 0; k < address.length; k++) {
									Contact contact = session.findByName(address[k]);
									if (contact != null && 
											contact.getDisplayName() != null) {
										address[k] = contact.getDisplayName();
									}
								}
								smsListItem.setDisplayName(StringUtils.join(
										address, ","));
							} else {
								// A single address takes the contact's name, or the raw address
								// when the contact has no name; with no matching contact the
								// display name is left empty.
								Contact contact = session.findByName(recipients);
								if (contact != null) {
									String name = contact.getDisplayName();
									if (name != null) {
										smsListItem.setDisplayName(name);
									} else {
										smsListItem.setDisplayName(recipients);
									}
								}
							}
							
							displayName = smsListItem.getDisplayName();
						}
					}
					// The thread id from the summary replaces any sessionId taken from the extras.
					sessionId = smsListItem.getThreadId();
					kind = smsListItem.getKind();
					if (displayName != null) {
						// These parts are handed to every MessageListAdapter2 built in onUpdateUI.
						displayNameParts = StringUtils.split(displayName,
								",");
					}
				}
				try {
					// Channel type 2 forces server mode and overrides whatever showSmsFlag said;
					// any other type forces phone mode.
					if (type == 2) {
						isSms = false;
						ServerRequests.getInstance().requestMessagesByThread(this, pageSize, ""
								+ lastMessageId, sessionId);
						ServerRequests.getInstance().requestThreadStatus(this, sessionId);
						ServerRequests.getInstance().requestThreadDetail(this, sessionId);
						ServerRequests.getInstance().deleteThread(this, sessionId);
					} else {
						isSms = true;
						ServerRequests.getInstance().requestMessagesByPhone(this, pageSize, ""
								+ lastMessageId, sessionId, recipients);
						ServerRequests.getInstance().requestThreadSummary(this, sessionId);
						ServerRequests.getInstance().requestThreadDraft(this, sessionId);
						ServerRequests.getInstance().requestThreadInfo(this, sessionId);
					}
					// initViews configures the counter, hint and attach button by isSms, so it
					// runs after the mode is fixed and before titleText and messageList are used
					// below.
					initViews();
					
					// Group threads show only the joined names; single threads use the name as
					// title and the number as subtitle.
					if (kind != 0) {// for group
						titleText.setText(displayName);
						subtitleText.setVisibility(View.GONE);
					} else {// for single not group
						// With no name the subtitle alone shows the number at 18dip, or the
						// unknown-recipient text when there is no number either.
						if ((displayName == null || displayName.equals(""))){
							titleText.setVisibility(View.GONE);
							subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
							if (recipients == null || recipients.equals("")) {
								subtitleText.setText(AppConfig.getResourceString(R.string.unknown_recipients));
							} else {
								subtitleText.setText(recipients);
							} 
						} else {
							titleText.setText(displayName);
							subtitleText.setText(recipients);
						}
					}

					messageList.setSelected(true);

					messageList.setOnScrollListener(this);
					registerForContextMenu(messageList);
					messageList.setOnItemClickListener(new MmsItemClickListener(
							this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// create contentObserver
		messageObserver = DataInit.create(this, sessionId, true);
		if (sendController != null) {
			sendController.setConversation(messageObserver);
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Every start gives the sender a fresh DataInit for the current sessionId.
		sendController.setConversation(DataInit.create(this, sessionId, true));
	}

	@Override
	protected void onResume() {
		super.onResume();
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// Only a locked device gets a lock object, so onPause re-enables only what was disabled
		// here.
		if (keyguardManager.inKeyguardRestrictedInputMode()) {
			keyguardLock = keyguardManager.newKeyguardLock("unLock");
			keyguardLock.disableKeyguard();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
	}
	
 
	@Override
	protected void onDestroy() {
		// Releases the message records, name parts, adapter contents and held items, then drops
		// view references before the superclass teardown.
		releaseDocumentList(messages);
		releaseStringArray(displayNameParts);
		if(adapter != null){
			adapter.clear();
			adapter = null;
		}

		if (selectedItem != null) {
			selectedItem.release();
			selectedItem = null;
		}

		if (smsListItem != null) {
			smsListItem.release();
			smsListItem = null;
		}

		messageList = null;
		titleText = null;
		subtitleText = null;
		unreadCountText = null;

		closeButton = null;
		loadingStub = null;

		displayName = null;
	    recipients = null;

		attachButton = null;
		messageEdit = null;
		sendButton = null;
		attachMenu = null;
		galleryButton = null;
		cameraButton = null;
		loadingStub = null;

		sendController = null;
		System.gc();
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void releaseUIUpdated(Document document) {
	}

	@Override
	protected void onUpdateUI(Document document) {
		// update draft or update messages
		if ("500004".equals(document.getName())
				|| "500005".equals(document.getName())) {
			// An empty or missing list changes nothing, so pendingReload stays false and paging
			// stops.
			if (document.getList() != null && document.getList().size() != 0) {
				List messagesNew = document.getList();
				// First page: selection goes to row pageSize. Later pages are prepended; for
				// example 25 more rows before 50 loaded ones select row 25, the old first message.
				scrollPosition = pageSize;
				if (messages == null) {
					// on-create
					messages = messagesNew;
					adapter = new MessageListAdapter2(this, messages,
							displayNameParts);
					messageList.setAdapter(adapter);
				} else {
					messages.addAll(0, messagesNew);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					scrollPosition = messagesNew.size();
				}
				messageList.setSelection(scrollPosition);
				// Index 0 is the oldest entry after a prepend, so the next page request continues
				// from it.
				lastMessageId = ((ContactRecord3) messages.get(0)).getTimestamp();
				Logger.info("[SMSDetailListActivity - onUpdateUI] lastTime="
						+ lastMessageId + " position=" + scrollPosition);
				// next scroll
				if (messagesNew.size() == pageSize) {
					// A shorter page leaves pendingReload false, since onScroll cleared it before
					// asking.
					pendingReload = true;
				}
			}
		} else if ("500028".equals(document.getName())
				|| "500029".equals(document.getName())) {

			// This pair appends to the end of the list; an empty or missing list closes the
			// activity instead.
			if (document.getList() != null && document.getList().size() > 0) {
				List messagesNew = document.getList();
				if (messages != null) {
					releaseDocumentList(messages);
					messages.addAll(messagesNew);
				} else {
					messages = messagesNew;
				}

				// The adapter may not exist yet when this reply comes before any paged one.
				if (adapter != null) {// for firstpage data adapter == null
					adapter.notifyDataSetChanged();
				} else {
					adapter = new MessageListAdapter2(this, messages,
							displayNameParts);
					messageList.setAdapter(adapter);
				}
				// position
				messageList.setSelection(scrollPosition);
				lastMessageId = ((ContactRecord3) messages.get(0))
						.getTimestamp();
				Logger.info("[SMSDetailListActivity - onUpdateUI] re-lastTime="
						+ lastMessageId + " position=" + scrollPosition);

			} else {

				// exit
				finish();
			}
		} else if ("500012".equals(document.getName())
				|| "500019".equals(document.getName())) {
			// The data is parsed as a decimal int; a non-numeric value throws
			// NumberFormatException out of this method. A count of 3 shows "( 3 )", and 0 or less
			// clears the text.
			int unreadCount = Integer.parseInt(document.getData()
					.toString());
			if (unreadCountText != null) {
				if (unreadCount > 0) {
					unreadCountText.setText("( " + unreadCount + " )");
				} else {
					unreadCountText.setText("");
				}

			}
		} else if ("500020".equals(document.getName())
				|| "500030".equals(document.getName())) {
			// The draft's text is read from getNumber(); its id is kept so saveDraft updates this
			// draft rather than adding another.
			ContactRecord3 record = (ContactRecord3) document.getData();
			if (record != null) {
				editingId = record.getId();
				// load draft to EditText
				messageEdit.setText(record.getNumber());
				if (record.getNumber().length() > 0) {
					charCountText.setVisibility(View.VISIBLE);
				} else {
					charCountText.setVisibility(View.GONE);
				}
			}
		} else if ("500009".equals(document.getName())
				|| "500016".equals(document.getName())) {
			// exit this activity.
			finish();
		} else if ("500011".equals(document.getName())) {
			// selectedItem was stored when the context menu item was chosen; once it is removed an
			// empty list closes the conversation.
			if (adapter != null) {
				adapter.remove(selectedItem);
			}
			if (adapter == null || adapter.isEmpty()) {
				finish();
			}

			showToast(R.string.message_delete_success_toast);
		} else if ("500018".equals(document.getName())) {
			// Refreshes the thread status before removing the deleted row, then closes when
			// nothing is left.
			ServerRequests.getInstance().requestThreadStatus(this, sessionId);
			if (adapter != null) {
				adapter.remove(selectedItem);
			}
			if (adapter == null || adapter.isEmpty()) {
				finish();
			}
			showToast(R.string.message_delete_success_toast);
		} else if ("500014".equals(document.getName())) {
		
			sendBroadcast(new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_MESSAGE_CHANGED"));
			
		}else if ("600001".equals(document.getName())) {			
			//when active success,resend current message to sever
			//because send at first is reject
			this.handleActiveAction((ActiveActionResult)document);		
			// Priority 2 matches the forward path in onContextItemSelected.
			if (selectedItem != null) {
				selectedItem.setPriority(2);
				startAction("com.brinofen.phone.intent.BrinofenIntent.SEND", "sms", selectedItem);
			}
		}
	}

	@Override
	public void onReceiveIM(GroupMessageInfo info) {
		Logger.info("[SMSDetailListActivity - onReceiveIM] in ReceiveIm");
		try {
			ImNotifyType type = info.getInfo();
			boolean refresh = false;
			// A push triggers a reload only when a sender's normalized number equals the
			// normalized recipients string as a whole.
			if (type == ImNotifyType.IM_PUSH) {
				// group conversations are not refreshed by pushed messages
				if (smsListItem.getKind() != 1) {
					ArrayList records = info.getEntries();
					if (records != null) {
						for (SmsRecord record : (ArrayList<SmsRecord>) records) {
							if (record != null) {
								String sender = record.getContact();
								if (sender != null && recipients != null
										&& StringUtils.normalizeNumber(sender).equals(StringUtils.normalizeNumber(recipients))) {
									refresh = true;
									break;
								}
							}
						}
					}
				}
			} else if (type == ImNotifyType.IM_STATUS) {
				// A status update triggers a reload when a record's client message id, parsed as a
				// long, belongs to this thread.
				ArrayList records = info.getEntries();
				if (records != null) {
					for (SmsRecord record : (ArrayList<SmsRecord>) records) {
						if (record != null) {
							String messageId = record.getClientMsgId();
							if (messageId != null
									&& AccountDataDao.getInstance().getThreadIdOfSms(Long.parseLong(messageId)) == sessionId) {
								refresh = true;
								break;
							}
						}
					}
				}
			}
			// loadSmsHistory acts only in server mode, so in phone mode these notifications change
			// nothing.
			if (refresh) {
				loadSmsHistory();
			}
		} catch (Exception e) {
			// Any exception, such as a null smsListItem or a non-numeric message id, is printed;
			// the finally block still releases info on every path.
			e.printStackTrace();
		} finally {
			if (info != null) {
				info.release();
			}
		}
	}

	@Override
	public void onResult(boolean success) {

		// EnableRunnable receives the success flag and runs on the UI thread.
		runOnUiThread(new EnableRunnable(this, success));
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onDelay(long timeout) {
	}

	@Override
	public void onProgress(int percent) {
	}

	private void showResultOnUi(final int errorCode, final int errorRes) {
		// A zero code shows nothing; any other code posts a toast built from errorRes and the
		// code.
		if (errorCode != 0) {
			runOnUiThread(new ErrorToastRunnable(this, errorRes, errorCode));
		}
	}

	private void showResultToast(boolean success) {
		showToast(success ? R.string.result_success : R.string.result_failure);
	}

	private void resetMessageState() {
		Logger.debug("resetMessage");
		mAttachmentEditor.hideSlideView();
		messageEdit.requestFocus();
		// The watcher is detached while the text is cleared so the clearing does not fire it, then
		// a fresh empty sender with its own DataInit replaces the old one.
		messageEdit.removeTextChangedListener(textWatcher);
		TextKeyListener.clear(messageEdit.getText());
		sendController = MessageSender.createEmpty(this);
		sendController
				.setConversation(DataInit.create(this, sessionId, true));
		messageEdit.addTextChangedListener(textWatcher);
	}

	@Override
	public void onUpdateReport(String[] updates) {
		Logger.info("[SMSDetailListActivity - onUpdateReport] in onUpdateReport");
		loadSmsHistory();
		super.onUpdateReport(updates);
	}

	@Override
	public void onError(String error, Exception e) {
		// This error code opens the auth code screen; every other error goes to the base handling.
		if ("600001".equals(error)) {
			startAction(AuthCodeActivity.class);
		} else {
			super.onError(error, e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press, not a key repeat, saves the draft; the event still reaches
		// the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// save the draft before leaving
			saveDraft();
			finish();
		}
		// Home closes this screen and launches the home intent directly.
		if(keyCode == KeyEvent.KEYCODE_HOME){
			finish();
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause2() {
		showToast(R.string.message_send_failed);
	}

	@Override
	public void onSmsChanged() {
		// Re-arms paging so the next scroll to the top may fetch again; loadSessionHistory itself
		// reloads only in phone mode.
		pendingReload = true;
		loadSessionHistory();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// If have scrolled to the top, can query the next page
		if (firstVisibleItem == 0 && totalItemCount != 0 && pendingReload) {
			// Cleared before the request so repeated scroll callbacks at the top send only one
			// request until onUpdateUI sees another full page.
			pendingReload = false;
			Logger.info("[SMSDetailListActivity - onScroll] f="
					+ firstVisibleItem + " v=" + visibleItemCount + " t="
					+ totalItemCount + " " + pendingReload + " "
					+ lastMessageId);
			if (isSms) {
				ServerRequests.getInstance().requestMessagesByPhone(this, pageSize, ""
						+ lastMessageId, sessionId, recipients);
			} else {
				ServerRequests.getInstance().requestMessagesByThread(this, pageSize, ""
						+ lastMessageId, sessionId);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// No action
	}

	@Override
	public void onStart2() {


		// The counter is hidden while the sender holds an attachment.
		if (sendController.hasAttachment()) {
			charCountText.setVisibility(View.GONE);
		} else {
			charCountText.setVisibility(View.VISIBLE);
		}

		runOnUiThread(new DetailLoadRunnable(this));
	}

	@Override
	public void onStop2() {
		runOnUiThread(refreshRunnable);
	}

	@Override
	public void onAttachedToWindow() {
		// keyguard window type
		getWindow().setType(2004);
		super.onAttachedToWindow();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Menu item ids are the string resource ids, matched in onContextItemSelected. Text
		// actions need a text body, resend needs server mode and status 0, and delete is offered
		// unless priority is 3.
		menu.setHeaderTitle(R.string.message_options);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		ContactRecord3 item = (ContactRecord3) adapter.getItem(info.position);
		if (item != null) {
			if (item.getNumber() != null) {
				menu.add(0, R.string.reply, 0, getString(R.string.reply));
				menu.add(0, R.string.forword, 0, getString(R.string.forword));
				menu.add(0, R.string.copy, 0, getString(R.string.copy));
				if (!isSms && item.getStatus() == 0) {
					menu.add(0, R.string.resend, 0, getString(R.string.resend));															
				}
			}
			if (item.getPriority() != 3) {
				menu.add(0, R.string.delete, 0, getString(R.string.delete));
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuitem) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuitem
				.getMenuInfo();
		// Stored in the field because the delete dialog, the delete result documents and the
		// activation result all act on it later.
		selectedItem = (ContactRecord3) adapter.getItem(info.position);
		switch (menuitem.getItemId()) {
		case R.string.reply:
			// Reply sends with priority 0 and forward with priority 2, both through the same SEND
			// action.
			selectedItem
					.setPriority(0);
			startAction("com.brinofen.phone.intent.BrinofenIntent.SEND", "sms", selectedItem);
			break;
		case R.string.forword:
			if(AppConfig.showPhotos){
				selectedItem.setPriority(2);
				startAction("com.brinofen.phone.intent.BrinofenIntent.SEND", "sms", selectedItem);
			}
			else{
				this.showCheckAuthDialog();
			}

			break;
		case R.string.delete:
			// Nothing is deleted here; the OK button leads to handleDialogOkEvent with
			// deleteAction.
			showMessage(deleteAction, R.drawable.ic_dialog_alert,
					getText(R.string.message_delete_title),
					getText(R.string.message_delete_message),
					getText(R.string.ok),
					getText(R.string.cancel));
			break;

		case R.string.copy:// copy
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(selectedItem.getNumber());

			showToast(R.string.message_copy_success_toast);
			break;
		case R.string.resend://resend
			// A resend needs the proxy connection. It passes the single address from getName10 and
			// the item's id, then marks the row with status 2 locally and clears the editor.
			if(NetworkUtils.isProxyConnected()){	
				if (selectedItem != null) {
					// set the resend message state to sending
					List ids = new ArrayList();
					ids.add(selectedItem.getId());
					this.doSendSmsByService(new String[] {selectedItem.getName10() }, StringUtils.join(ids), selectedItem.getNumber());
					selectedItem.setStatus(2);
					adapter.notifyDataSetChanged();
					showToast(R.string.message_resend_success_toast);
					messageEdit.setText("");
				}
			}else{
				showToast(R.string.network_error);
			}
			break;
		default:
			break;
		}
		return super.onContextItemSelected(menuitem);
	}

	@Override
	protected void handleDialogOkEvent(String action) {
		if (action != null) {
			// Delete-all and single delete each pick the request by mode; single delete uses the
			// item stored from the context menu.
			if (action.equals(deleteAllAction)) {
				if (isSms) {
					ServerRequests.getInstance().requestThreadSync(this, sessionId);
				} else {
					ServerRequests.getInstance().requestThreadMessages(this, sessionId);
				}
			} else if (action.equals(deleteAction)) {
				if (isSms) {
					ServerRequests.getInstance().updateMessageFlag(this, selectedItem.getId(),selectedItem.getPriority());
				} else {
					ServerRequests.getInstance().deleteMessage(this, selectedItem.getId());
				}
			}
		}
		super.handleDialogOkEvent(action);
	}

	@Override
	public void onClick(View v) {
		Intent it;

		switch (v.getId()) {
		case R.id.close_button:// back to contact detail activity
			saveDraft();
			finish();
			break;
		case R.id.attach_button:
			// On the first click the stub inflates the menu and is no longer in the layout, so
			// later clicks skip this block and only toggle visibility; the first click therefore
			// shows the menu.
			if (!attachmentPending) {
				// init menu when click the button
				ViewStub viewStubImageOptions = (ViewStub) findViewById(R.id.image_options_stub);
				if (viewStubImageOptions != null) {
					attachMenu = (LinearLayout) viewStubImageOptions.inflate();
					galleryButton = (Button) findViewById(R.id.icon_gallery);
					cameraButton = (Button) findViewById(R.id.icon_camera);
					galleryButton.setOnClickListener(this);
					cameraButton.setOnClickListener(this);
					attachMenu = (LinearLayout) findViewById(R.id.image_options_parent);
					attachMenu.setVisibility(View.GONE);
				}

				if (!isAttachMenuShown()) {
					attachMenu.setVisibility(View.VISIBLE);
				} else {
					attachMenu.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.send_button:// If no inputText
			// Checked in order: no recipients, then a pending attachment, which is discarded
			// rather than sent, then the text itself.
			if (StringUtils.nullToEmpty(recipients).equals("") ){
					showToast(R.string.message_unknown_recipient);					
			} else if (attachmentPending) {
				discardAttachment();
				showToast(R.string.message_media_discarded);
				messageEdit.setText("");
			} else {
				if (messageEdit != null) {
					String msg = messageEdit.getText().toString().trim();
					if (recipients == null || recipients.equals("") || msg.equals("")) {
						messageEdit.setText("");
						showToast(R.string.message_Calltel_recipient);
					} else {
						// A comma-separated recipient list gets one send per number.
						String[] teltel = StringUtils.split(recipients, ",");
						if (isSms) {						
							TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); 
							// Phone mode stops with a toast unless the SIM reports
							// SIM_STATE_READY.
							if(tm.getSimState()!= TelephonyManager.SIM_STATE_READY){
								showToast(getString(R.string.message_sms_sim_not_ready));
								return;
							}							
							try {
								SmsManager manager = SmsManager.getDefault();
								for(String tel : teltel){															
									// The text is split into carrier-sized parts once per
									// recipient. Zero parts aborts with the text still in the
									// editor and the remaining numbers unsent.
									ArrayList<String> messages = manager
											.divideMessage(msg);
									int count = messages.size();
									if (count == 0) {
										showToast("SmsMessageSender.sendMessage: divideMessage returned empty messages. Original message is \""
												+ msg + "\"");
										return;
									}		
									
									// The message is stored once per recipient before its parts go
									// out.
									SmsThreadManager.getInstance().saveSentMessage(tel, msg, sessionId);
									for (int i = 0; i < count; i++) {
										manager.sendTextMessage(tel, null,
												messages.get(i), null, null);
									}
								}
								
								if(teltel.length > 1){
									// This is the field list, not the local one from the loop. For
									// 30 loaded rows and 3 recipients it asks for 33, covering the
									// new copies.
									if (messages != null) {
										ServerRequests.getInstance().requestPhoneMessagesBefore(this, messages.size()+ teltel.length, null, sessionId, recipients);
									} else {
										ServerRequests.getInstance().requestMessagesByPhone(this, pageSize, null, sessionId, recipients);
									}
								}else{				
									loadSessionHistory();
								}
							} catch (RetryException e) {
								e.printStackTrace();
								showToast(R.string.message_send_failed);
								return;
							}
							messageEdit.setText("");
						}else{
							if(NetworkUtils.isProxyConnected()){
								// Outgoing rows are inserted first; their joined ids go with the
								// send so the service can update those rows.
								List msgIds = AccountDataDao.getInstance().insertOutgoingSms(teltel, msg, 2);
								if(teltel.length > 1){
									if (messages != null) {
										ServerRequests.getInstance().requestThreadMessagesBefore(this, messages.size()+ teltel.length, null, sessionId);
									} else {
										ServerRequests.getInstance().requestThreadMessagesBefore(this, pageSize, null, sessionId);
									}
								}else{								
									loadSmsHistory();
								}																									
								doSendSmsByService(teltel, StringUtils.join(msgIds), msg);
								messageEdit.setText("");
								showFreeSmsNotice();
							}else{
								showToast(R.string.network_error);
							}
						}
					}
				}
			}
			break;
		case R.id.CallButton:
			if (recipients != null) {
				startCalling(recipients);
			}
			break;

		case R.id.icon_gallery:
			// Request code 10 comes back through onActivityResult as a gallery pick.
			AddressValidator.selectImage(this, 10);
			break;
		case R.id.icon_camera:
			// The camera writes into the temp photo file; request code 11 later reads that same
			// file back.
			it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = AppStorageUtils.getTempPhotoFile();
			if (file != null) {
				Uri uri = Uri.fromFile(file);
				if (uri != null) {
					it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				}
			}
			startActivityForResult(it, 11);
			break;
		default:
			break;
		}
	}

	/**
	 * In phone SMS mode the draft goes to sendController: empty text or an attachment is saved
	 * silently, otherwise with a toast. In server mode, empty text deletes the
	 * thread's drafts, and otherwise the draft is saved under editingId, which is 0 when none was
	 * loaded.
	 */
	private void saveDraft() {
		String sMsg = messageEdit.getText().toString().trim();
		if (isSms) {
			// just send message when input has anything
			if (sendController != null) {
				// Both branches save; only a non-empty text without an attachment also shows the
				// saved toast.
				if (sMsg.equals("") || sendController.hasAttachment()) {			
					sendController.saveDraft();
				}else{
					sendController.saveDraft();
					showToast(R.string.message_draft_save_success_toast);
				}
			}
			return;
		}
		if (sMsg.equals("")) {
			// delete draft if exists
			AccountDataDao.getInstance().deleteDraftsInThread(sessionId);
		} else {
			// update draft if exists
			boolean result = false;
			try {
				// A false result shows no toast, and an exception is only printed, so the draft
				// may stay unsaved without notice.
				result = AccountDataDao.getInstance().saveSmsMessage(editingId, recipients,
						sMsg, sessionId);
				if (result) {
					showToast(R.string.message_draft_save_success_toast);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setFreeSmsBarVisibility(int visibility, int animId) {
		// Visibility is set first and then the given animation resource is played on the bar.
		freeSmsBar.setVisibility(visibility);
		animateFreeSmsBar(animId);
	}

	private boolean hasCloudRecipients() {
		// Returns true when any recipient has a stored contact state, or when recipients are null
		// or blank; false only for a non-empty list with no such recipient.
		if (recipients != null && !"".equals(recipients.trim())) {
			String[] recipientsArray = StringUtils.split(
					recipients, ",");
			for (String recipient : recipientsArray) {
				if (AccountDataDao.getInstance()
						.hasContactState(recipient)) {
					Logger.debug("this recipients is cloud user ,show toast surplus free SMS quan");
					return true;
				}
			}
			return false;
		}
		return true;
	}

	private void animateFreeSmsBar(int animId) {
		Animation animation = AnimationUtils.loadAnimation(this, animId);
		freeSmsBar.startAnimation(animation);
	}

	private void handleAttachment(Uri curUri, boolean isVcard) {
		// The menu is closed first, whatever the outcome.
		attachMenu.setVisibility(View.GONE);
		int add = sendController.setAttachment(1, curUri, isVcard);
		// Codes -3 and -1 leave nothing pending; every other code, including 0, marks an
		// attachment as pending.
		attachmentPending = add != -3 && add != -1;
		// -4 and -2 mean the attachment still has to be loaded
		if (add != -4 && add != -2) {
			// Here 0 shows no toast and a non-zero code shows an error toast; the load codes
			// instead hand the image to resizeImage, which reports back through attachListener.
			showResultOnUi(add, R.string.type_picture);
		} else {
			AddressValidator.resizeImage(this, curUri, uiHandler, attachListener, isVcard);
		}
	}

	private void discardAttachment() {
		attachmentPending = false;
		sendController.discard();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera result is judged by resultCode alone because the image lands in the temp
		// file; a gallery pick needs returned data whatever the result code.
		if (requestCode == 11 ? resultCode == RESULT_OK
				: data != null) {
			// Handle file selection for attachments:
			switch (requestCode) {
			case 11:
				File photoFile = AppStorageUtils.getTempPhotoFile();
				if (photoFile == null) {
					showToast(R.string.failed_to_add_image);
					break;
				}
				Uri uri = Uri.fromFile(photoFile);
				handleAttachment(uri, false);
				break;
			case 10:
				uri = data.getData();
				handleAttachment(uri, false);
				break;
			default:
				break;
			}
		}
	}

	private void initViews() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		messageList = (ListView) findViewById(R.id.messageList);
		titleText = (TextView) findViewById(R.id.titlename);
		subtitleText = (TextView) findViewById(R.id.phone_number);
		unreadCountText = (TextView) findViewById(R.id.unreadCountText);
		callButton = (Button) findViewById(R.id.CallButton);
		// for group, hide the call button
		if (smsListItem != null
				&& smsListItem.getKind() != 1) {
			callButton.setOnClickListener(this);
		} else {
			callButton.setVisibility(View.GONE);
		}
		// init stub
		loadingStub = (ViewStub) findViewById(R.id.loading_stub);
		// The loading stub is inflated at once, so its content shows from the start.
		loadingStub.inflate();

		closeButton = (ImageButton) findViewById(R.id.close_button);
		closeButton.setOnClickListener(this);
		mAttachmentEditor = (AttachmentEditor) findViewById(R.id.attachment_editor);
		mAttachmentEditor.setHandler(uiHandler);
		attachButton = (ImageView) findViewById(R.id.attach_button);

		messageEdit = (EditText) findViewById(R.id.InputEdit);
		messageEdit.addTextChangedListener(textWatcher);

		sendButton = (Button) findViewById(R.id.send_button);
		sendButton.setOnClickListener(this);

		charCountText = (TextView) findViewById(R.id.text_counter);
		// Phone mode starts the counter at 160 with the attach button active; server mode hides
		// the attach controls and starts the counter at 500.
		if (isSms) {
			// SMS
			attachButton.setOnClickListener(this);
			messageEdit.setHint(R.string.send_sms_hint);
			charCountText.setText("160");
		} else {
			// button 1# attachment area
			attachButton.setVisibility(View.GONE);
			ImageView frameImg = (ImageView) findViewById(R.id.editstuff_frame);
			frameImg.setVisibility(View.GONE);
			// button 2# input edit
			messageEdit.setHint(R.string.send_imservice_hint);
			sendButton.setBackgroundResource(R.drawable.send_imservice_btn);
			charCountText.setText("500");
		}
		// add free sms num
		ViewStub stubFreeSmsNum = (ViewStub) findViewById(R.id.free_sms_num_stub);
		// After one inflation the stub is gone, so the null check keeps a second initViews call
		// from failing here.
		if (stubFreeSmsNum != null) {
			stubFreeSmsNum.inflate();
		}
		freeSmsBar = (LinearLayout) findViewById(R.id.free_sms_bar);
		freeSmsText = (TextView) findViewById(R.id.free_sms_text);

		messageEdit.setOnFocusChangeListener(new ComposeFocusListener(this));
	}

	private void updateCharCount(CharSequence s, int start, int before,
			int count) {
		MessageSender sender = sendController;
		// Counts are recomputed when the sender does not need MMS, or when text was removed
		// (before greater than count); in MMS mode only the visibility is refreshed.
		if (!sender.requiresMms() || before > count) {

			// calculateLength returns [message count, code units used, code units remaining, code
			// unit size]. For example 170 seven-bit characters give 2 parts and 136 remaining,
			// shown as "136 / 2"; 20 characters show "140".
			int[] params = SmsMessage.calculateLength(s, false);
			int remainingInCurrentMessage = params[2];
			int totalMessageCount = params[0];
			if (!sender.requiresMms()) {
				StringBuilder buf = new StringBuilder();
				if (totalMessageCount > 1) {
					buf.append(remainingInCurrentMessage).append(" / ")
							.append(totalMessageCount);
				} else {
					buf.append(remainingInCurrentMessage);
				}
				charCountText.setText(buf.toString());
			}
			// count text
			if (inputText.length() > 0) {
				charCountText.setVisibility(View.VISIBLE);
			} else {
				charCountText.setVisibility(View.GONE);
			}
		}
	}

	private void updateLengthCounter() {
		// For example 12 typed characters show "12/500".
		charCountText.setText(messageEdit.getText().length() + "/" + maxLength);
		if (inputText.length() > 0) {
			charCountText.setVisibility(View.VISIBLE);
		} else {
			charCountText.setVisibility(View.GONE);
		}
	}

	private void showFreeSmsNotice() {
		if (hideMessage != null) {
			// A pending hide from an earlier notice is cancelled so the new 2.5 s delay starts
			// fresh.
			hideHandler.removeMessages(hideMessage.what);
		}
		String freeSmsNum = AccountDataDao.getInstance().getUserRegField(
				"FREESMSNUM");
		freeSmsText.setText(getString(R.string.free_sms_num, freeSmsNum));

		// The bar slides in only if it is not already showing and no recipient counts as a cloud
		// user.
		if (freeSmsBar.getVisibility() != View.VISIBLE && !hasCloudRecipients()) {
			setFreeSmsBarVisibility(View.VISIBLE, R.anim.anim_right_to_left);
		}

		hideMessage = new Message();
		hideMessage.what = freeSmsBar.getId();
		// hideHandler receives this message after 2500 ms, with what set to the bar's id.
		hideHandler.sendMessageDelayed(hideMessage, 2500);
	}

	private void loadSessionHistory() {
		if (isSms) {
			if (messages != null) {
				// Phone mode reloads at least a full page: 10 loaded rows ask for 25, and 40 ask
				// for 41 so a new message fits. The null cursor is passed where paging sends
				// lastMessageId.
				ServerRequests.getInstance().requestPhoneMessagesBefore(this, messages.size() < pageSize ? pageSize : messages.size()+1, null, sessionId, recipients);
			} else {
				ServerRequests.getInstance().requestMessagesByPhone(this, pageSize, null,
						sessionId, recipients);
			}
			ServerRequests.getInstance().requestThreadSummary(this, sessionId); 
			ServerRequests.getInstance().requestThreadInfo(this,	sessionId);
		}
	}

	private void loadSmsHistory() {
		if (!isSms) {
			if (messages != null) {
				// The server-mode counterpart, with the same count rule: fewer than pageSize rows
				// ask for pageSize, otherwise size plus one.
				ServerRequests.getInstance().requestThreadMessagesBefore(this, messages
						.size() < pageSize ? pageSize : messages.size()+1, null, sessionId);
			} else {
				ServerRequests.getInstance().requestThreadMessagesBefore(this, pageSize, null,
						sessionId);
			}
			ServerRequests.getInstance().requestThreadStatus(this, sessionId);
			ServerRequests.getInstance().deleteThread(this, sessionId);
		}
	}
	
	private boolean isAttachMenuShown(){
		// A menu that was never inflated counts as hidden.
		return attachMenu != null && attachMenu.getVisibility() == View.VISIBLE;
	}


	/**
	 * These static accessors let the helper classes (handlers, watchers, callbacks) reach the
	 * private state of the given instance. Each setter returns the value it stored.
	 */
	public static MessageSender getSendController(final SMSDetailListActivity activity) {
		return activity.sendController;
	}

	public static AttachmentEditor getAttachmentEditor(final SMSDetailListActivity activity) {
		return activity.mAttachmentEditor;
	}

	public static LinearLayout getFreeSmsBar(final SMSDetailListActivity activity) {
		return activity.freeSmsBar;
	}

	public static CharSequence getInputText(final SMSDetailListActivity activity) {
		return activity.inputText;
	}

	public static CharSequence setInputText(final SMSDetailListActivity activity, final CharSequence inputText) {
		activity.inputText = inputText;
		return inputText;
	}

	public static int getMaxLength(final SMSDetailListActivity activity) {
		return activity.maxLength;
	}

	public static int setMaxLength(final SMSDetailListActivity activity, final int maxLength) {
		activity.maxLength = maxLength;
		return maxLength;
	}

	public static List getMessages(final SMSDetailListActivity activity) {
		return activity.messages;
	}

	public static boolean isSms(final SMSDetailListActivity activity) {
		return activity.isSms;
	}

	public static boolean setAttachmentPending(final SMSDetailListActivity activity, final boolean pending) {
		activity.attachmentPending = pending;
		return pending;
	}

	public static void refreshCharCountFor(final SMSDetailListActivity activity) {
		// Shows the plain "n/maxLength" form rather than the SMS segment count.
		activity.updateLengthCounter();
	}

	public static void updateCharCountFor(final SMSDetailListActivity activity, final CharSequence s,
			final int start, final int before, final int count) {
		// Forwards the TextWatcher arguments unchanged; before and count decide whether counts are
		// recomputed in MMS mode.
		activity.updateCharCount(s, start, before, count);
	}

	public static void resetMessage(final SMSDetailListActivity activity) {
		activity.resetMessageState();
	}

	public static void showFreeSmsNoticeFor(final SMSDetailListActivity activity) {
		activity.showFreeSmsNotice();
	}

	public static void showSendResultToastFor(final SMSDetailListActivity activity, final boolean success) {
		activity.showResultToast(success);
	}

	public static void showAttachmentResult(final SMSDetailListActivity activity, final int errorCode, final int errorRes) {
		// A zero code shows nothing, as in showResultOnUi.
		activity.showResultOnUi(errorCode, errorRes);
	}
}
