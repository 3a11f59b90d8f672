/*
 * Drives a dial screen where keypad presses build a number, and each edit schedules a delayed
 * search through ServerRequests whose answers come back as Document objects in onUpdateUI. One
 * CallLogAdapter shows either call-log entries (mode 1) or matched contacts (mode 2), and fullList
 * keeps the last complete call log so clearing the field restores it without a new query. Tapping
 * a row expands an inline detail panel filled with recent call records, and long-pressing a row
 * opens a context menu for calling, messaging, editing or deleting. onCreate binds views and the
 * search bar, onResume reloads the list and creates the tone generator, and onPause releases it
 * again.
 */
package com.brinofen.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;
import com.brinofen.phone.views.CallLogListItem;
import com.brinofen.phone.views.DialPadLinearLayout;
import com.brinofen.phone.views.XPullToRefreshListView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ActiveActionResult;
import unnamed.AppConfig;
import unnamed.AccountDataDao;
import unnamed.BaseException;
import unnamed.BitmapUtil2;
import unnamed.CallLogAdapter;
import unnamed.CallLogEntry;
import unnamed.CircleList;
import unnamed.Contact;
import unnamed.ContactDao;
import unnamed.ContactViewHolder3;
import unnamed.ContactViewHolder4;
import unnamed.DateFormatter;
import unnamed.DensityUtil;
import unnamed.DialMenuListener;
import unnamed.DialMessageHandler;
import unnamed.DialStateUpdater;
import unnamed.Document;
import unnamed.MenuActionListener;
import unnamed.MenuPopupWindow;
import unnamed.MessageEntry;
import unnamed.MissedCallNotifier;
import unnamed.Logger;
import unnamed.NumberFormatter;
import unnamed.ServerRequests;
import unnamed.StatisticsHelper;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * The activity is its own listener for text edits, clicks, long clicks, list scrolling and item
 * clicks, so onClick and onLongClick dispatch on the id of the view that fired.
 */
public class DialActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnLongClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
	
	/**
	 * dtmf tone object
	 */
	private ToneGenerator toneGenerator;
	/**
	 * Guards toneGenerator, which onResume creates, onPause releases and playTone uses; each of
	 * the three touches it only inside this lock.
	 */
	private Object toneLock = new Object();
	
	/**
	 * dtmf tone setting
	 */
	private boolean dtmfToneEnabled;
	
	/**
	 * Read from a boolean resource in loadVibratePattern and forced to false when that resource or
	 * the pattern array is missing, which keeps vibrate() from reaching a null vibratePattern.
	 */
	private boolean vibrateEnabled;
	/**
	 * Long copy of the int array resource, because Vibrator.vibrate takes a long[]; it is only
	 * filled when vibrateEnabled ends up true.
	 */
	private long[] vibratePattern;
	
	/**
	 * Fetched lazily on the first call to vibrate() and kept afterwards.
	 */
	private Vibrator vibrator;

	/**
	 * ui
	 */
	private LinearLayout searchBar;
	/**
	 * Shown while the input is empty and the call log is listed, and hidden when search results
	 * replace it.
	 */
	private RelativeLayout emptyLayout;
	/**
	 * Visible until data arrives, and again when a call-log document has no list or the last entry
	 * is removed.
	 */
	private TextView emptyHint;
	/**
	 * ListView taken from the pull-to-refresh wrapper; its adapter switches between listAdapter
	 * and a plain ArrayAdapter of fallback actions, and onItemClick and onCreateContextMenu tell
	 * the two apart by comparing against listAdapter.
	 */
	private ListView resultList;
	
	/**
	 * A short press deletes one character and a long press clears the whole field; see onClick and
	 * onLongClick.
	 */
	private ImageButton clearButton;
	/**
	 * Made non-focusable in initSearchBar, so characters arrive only through sendKey or setText
	 * and never from the soft keyboard.
	 */
	private EditText numberInput;
	
	/**
	 * Detail panel of the most recently tapped row; onItemClick compares it with previousItem to
	 * decide whether an older panel must be collapsed.
	 */
	private CallLogListItem selectedItem;
	private LinearLayout previousItem;
	/**
	 * Row holder of the previously expanded row, whose footer is made visible again when another
	 * row is expanded.
	 */
	private ContactViewHolder3 previousHolder;
	


	private DialPadLinearLayout dialPad;

	/**
	 * Visible only while the adapter has more than two rows; each place that changes the list
	 * rechecks that count.
	 */
	private ImageView scrollTopButton = null;
	
	/**
	 * Inflated once in initSearchBar; detailStub below is looked up per tapped row and is inflated
	 * only the first time that row is expanded.
	 */
	private ViewStub searchStub;
	private ViewStub detailStub;
	private CallLogAdapter listAdapter;
	/**
	 * Session list taken from PhoneApplication, refreshed when the contacts-init broadcast arrives
	 * and passed to each contact search.
	 */
	private CircleList contactCache;
	/**
	 * Last complete call log; it restores the list when the input is cleared, and removeFromList
	 * deletes from it alongside listData.
	 */
	private List fullList;
	/**
	 * Holds the most recent search result list from the "201021" document.
	 */
	private List pendingList;
	
	/**
	 * Created on first use in handleTitleAction and reused after that.
	 */
	private MenuPopupWindow titleMenu;
	private MenuActionListener menuListener = new DialMenuListener(this);
	
	/**
	 * Number from the launching intent; onResume shows it and onPause clears it, so it is shown
	 * once per delivery.
	 */
	private String pendingNumber;
	/**
	 * Delayed message queued when the field becomes empty; its what is the input view's id, and
	 * onTextChanged removes it when the text changes again.
	 */
	private Message pendingMessage;
	/**
	 * Row chosen for deletion, held while the confirm dialog is open and cleared when the dialog
	 * is cancelled.
	 */
	private Contact pendingContact;
	/**
	 * Number picked with a detail-panel call button, later consumed by handleOnClickItemEvent when
	 * an option is chosen.
	 */
	private String pendingSmsNumber;
	private String[] callOptions;
	
	/**
	 * 1 for call log, 2 for contacts, written by setListData; some methods read
	 * listAdapter.listMode instead, and the two are set together there.
	 */
	private int listMode;
	/**
	 * Backing list handed to the adapter and refilled in place; created lazily in onUpdateUI and
	 * set to null by the "401012" document.
	 */
	private List listData;

	/**
	 * Taken from the intent extra "200016" with default 2; when it equals the dial button id,
	 * onResume toggles the pad, and toggleDialPad then sets it to 0 so this happens once.
	 */
	private int dialMode;

	/**
	 * Reset in onPause and set once a non-"401010" call log has been shown, so a "401010" document
	 * sends deleteCallLogs only before that point in each resume.
	 */
	private boolean listFetched;
	
	/**
	 * Receives the delayed search message and the empty-input message posted by the text watcher
	 * methods.
	 */
	private final Handler handler = new DialMessageHandler(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * When the field has just become empty, posts a message to the handler after 1000 ms; if a
	 * character is typed within that second, onTextChanged removes it before it is delivered.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if(s.length() <= 0){
			pendingMessage = new Message();
			pendingMessage.what = numberInput.getId();
			handler.sendMessageDelayed(pendingMessage, 1000);
		}
	}

	/**
	 * Only plays the animation; the caller, setDialPadVisibility, sets the visibility first.
	 */
	private void animateDialPad(int animId) {
		Animation animation = AnimationUtils
				.loadAnimation(DialActivity.this, animId);

		dialPad.startAnimation(animation);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	/**
	 * Each keypad case plays its DTMF tone and then passes a key code to sendKey, which decides
	 * whether the key edits the field or starts an action; star uses TONE_DTMF_S and pound
	 * TONE_DTMF_P.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.dial_number_btnClear:{
				playTone(ToneGenerator.TONE_DTMF_D);
				sendKey(KeyEvent.KEYCODE_DEL);
				break;
			}
			case R.id.dial_btnDialPad0:{
				playTone(ToneGenerator.TONE_DTMF_0);
				sendKey(KeyEvent.KEYCODE_0);
				break;
			}
			// Star is not typed into the field: sendKey turns it into a message to the current
			// number.
			case R.id.dial_btnDialPadStar:{
				playTone(ToneGenerator.TONE_DTMF_S);
				sendKey(KeyEvent.KEYCODE_STAR);
				break;
			}
			case R.id.dial_btnDialPad1:{
				playTone(ToneGenerator.TONE_DTMF_1);
				sendKey(KeyEvent.KEYCODE_1);
				break;
			}
			case R.id.dial_btnDialPad2:{
				playTone(ToneGenerator.TONE_DTMF_2);
				sendKey(KeyEvent.KEYCODE_2);
				break;
			}
			case R.id.dial_btnDialPad3:{
				playTone(ToneGenerator.TONE_DTMF_3);
				sendKey(KeyEvent.KEYCODE_3);
				break;
			}
			case R.id.dial_btnDialPad4:{
				playTone(ToneGenerator.TONE_DTMF_4);
				sendKey(KeyEvent.KEYCODE_4);
				break;
			}
			case R.id.dial_btnDialPad5:{
				playTone(ToneGenerator.TONE_DTMF_5);
				sendKey(KeyEvent.KEYCODE_5);
				break;
			}
			case R.id.dial_btnDialPad6:{
				playTone(ToneGenerator.TONE_DTMF_6);
				sendKey(KeyEvent.KEYCODE_6);
				break;
			}
			case R.id.dial_btnDialPad7:{
				playTone(ToneGenerator.TONE_DTMF_7);
				sendKey(KeyEvent.KEYCODE_7);
				break;
			}
			case R.id.dial_btnDialPad8:{
				playTone(ToneGenerator.TONE_DTMF_8);
				sendKey(KeyEvent.KEYCODE_8);
				break;
			}
			case R.id.dial_btnDialPad9:{
				playTone(ToneGenerator.TONE_DTMF_9);
				sendKey(KeyEvent.KEYCODE_9);
				break;
			}
			// Pound is not typed either: sendKey opens insert-or-edit for the current number.
			case R.id.dial_btnDialPadSharp:{
				playTone(ToneGenerator.TONE_DTMF_P);
				sendKey(KeyEvent.KEYCODE_POUND);
				break;
			}
			// In call-log mode the tag is a CallLogEntry and a null or empty number is rejected;
			// otherwise getPhoneNumber returns "" for a contact without phones. A valid number is
			// stored and the option dialog is shown, and its answer arrives in
			// handleOnClickItemEvent.
			case R.id.dial_contacts_header_info_calls:{
				StatisticsHelper.recordEvent(this, "Callsend");
				if(listMode == 1){
					CallLogEntry e = (CallLogEntry) view.getTag();
					
					if(e.getPhoneNumber() == null || "".equals(e.getPhoneNumber())){
						showToast(R.string.dialer_address_null);
						break;
					}
					
					pendingSmsNumber = e.getPhoneNumber();
				} else {
					if("".equals(getPhoneNumber(view))){
						showToast(R.string.dialer_address_null);
						break;
					}
					
					pendingSmsNumber = getPhoneNumber(view);
				}
				
				showListSelectedDialog(R.string.dialog_title_single_option, callOptions);
				break;
			}
			// Number and sip account are read from the row tag, and the input is cleared before
			// the empty check, so even a rejected dial leaves the field empty.
			case R.id.dial_contacts_header_dialer_area:{
				String phoneNumber = getPhoneNumber(view);
				boolean callLogMode = 1 == listAdapter.listMode;
				String sipAccount = getSipAccount(view);
				numberInput.getText().clear();
				if("".equals(phoneNumber)){
					showToast(R.string.dialer_address_null);
					break;
				}
				Logger.debug("phoneNumber :" + phoneNumber);
				// Call-log entries with status 1 are dialed with their sip account and log their
				// own event; other entries and all contacts use the two-argument call.
				if(callLogMode){
					CallLogEntry cle = (CallLogEntry) view.getTag();
					if(cle.getStatus() == 1){
						StatisticsHelper.recordEvent(this, "Callctalk");
						doNetPhone(phoneNumber, sipAccount, true);
					} else{
						doNetPhone(phoneNumber,true);
					}
				} else{
					doNetPhone(phoneNumber, true);
				}
				break;
			}
			// In call-log mode the entry's getTimestamp value is passed under the "rawContactId"
			// key, the same mapping onContextItemSelected uses and that onCreateContextMenu
			// requires to be above zero before offering the view-contact item.
			case R.id.dial_contacts_header_area:{
				StatisticsHelper.recordEvent(this, "Callview");
				if(listMode == 1){
					startAction(ContactDetailActivity.class, "rawContactId", ((CallLogEntry)view.getTag()).getTimestamp());
				} else {
					startAction(ContactDetailActivity.class, "rawContactId", ((Contact)view.getTag()).getRawContactId());
				}
				break;
			}
			// Opens the call-log detail screen with number, status and sip account; request code
			// -2 is passed, and onActivityResult only delegates to the base class.
			case R.id.dial_contacts_callLog_area:{
				Intent intent = new Intent();
				intent.setAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_RECENT_CALLS_LIST_DETAIL");
				intent.putExtra("phoneNumber", getPhoneNumber(view));
				intent.putExtra("callType", getCallType(view));
				intent.putExtra("sip_account", getSipAccount(view));
				startActivityForResult(intent,-2);
				break;
			}
			case R.id.dial_contact_header_info_plus:{
				openInsertOrEdit((String)view.getTag());
				break;
			}
			// Tapping the number field dials whatever it holds, formatting included.
			case R.id.dial_number_etSearch:{
				if(numberInput != null){
					doNetPhone(numberInput.getText().toString(), true);
					clearButton.setPressed(false);
				}
				break;
			}
			default:{
				break;
			}
		}
	}
	
	/**
	 * Menu item ids are the string resource ids used in onCreateContextMenu. Both list modes are
	 * turned into a Contact first, so every action below reads the number the same way, through
	 * getPhones and getPhoneIndex.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info;
		boolean result;
		// Retrieve the info about which item in the ListView has been long pressed
		try {
			// Only AdapterContextMenuInfo carries the row position; any other type ends handling
			// with false.
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			Log.e("bad menuInfoIn--->", e.getMessage());
			return false;
		}
		
		Contact c = null;
		if(listMode == 1){
			CallLogEntry cle = (CallLogEntry) listAdapter.getItem(info.position);
			
			c = new Contact();
			// A call-log entry without a name uses its phone number as the display name; the entry
			// timestamp becomes the contact id, and the sip account is kept only for status 1,
			// which later picks the "voip" delete dialog.
			c.setDisplayName(cle.getDisplayName() == null?cle.getPhoneNumber():cle.getDisplayName());
			c.setRawContactId(cle.getTimestamp());
			c.setPhone(new MessageEntry(0, cle.getPhoneNumber()));
			if(cle.getStatus() == 1){
				c.setSipAccount(cle.getNumber());
			} else {
				c.setSipAccount(null);
			}
		} else {
			c = (Contact) listAdapter.getItem(info.position);
			
			// A contact with no name gets its selected phone's address as its name; the object
			// comes from the adapter, so the list row itself now carries that name.
			if(c.getDisplayName() == null){
				c.setDisplayName(c.getPhones().get(c.getPhoneIndex()).getAddress());
			}
		}
		
		switch (item.getItemId()) {
			case R.string.dialer_action_dialer:
				if(c.getPhones() == null){
					showToast(R.string.dialer_address_null);
				} else{
					startCalling(c.getPhones().get(c.getPhoneIndex()).getAddress());
				}
				result = true;
				break;
			case R.string.dial_list_context_menu_sms:
				// Plain messaging depends on AppConfig.showPhotos and otherwise shows the auth
				// dialog, the same gate handleOnClickItemEvent applies to option 1.
				if(AppConfig.showPhotos){
					if(c.getPhones() == null){
						showToast(R.string.message_status_address_null);
					} else{
						sendSmsByActivity(c.getPhones().get(c.getPhoneIndex()).getAddress(), false);
					}
				} else{
					showCheckAuthDialog();
				}
				result = true;
				break;
			case R.string.dial_list_context_menu_sms_dial:
				if(c.getPhones() == null){
					showToast(R.string.message_status_address_null);
				} else{
					sendSmsByActivity(c.getPhones().get(c.getPhoneIndex()).getAddress(), true);
				}
				result = true;
				break;
			// Opens insert-or-edit for the selected phone number; startActivity then clears the
			// input field.
			case R.string.dial_list_context_menu_plus:
				Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_INSERT_OR_EDIT");
				intent.putExtra("phoneNumber", c.getPhones().get(c.getPhoneIndex()).getAddress());
				startActivity(intent);
				result = true;
				break;
			// Pre-fills the edit dialog with the selected number normalized through StringUtils.
			case R.string.dial_list_context_menu_plus_info:
				if(c.getPhones() == null){
					showToast(R.string.message_status_address_null);
				} else{
					showEditDialog(R.string.message_action_edit, getString(R.string.message_edit_dialog_hit), StringUtils.normalizeNumber(c.getPhones().get(c.getPhoneIndex()).getAddress()), getString(R.string.dialer_action_dialer), getString(R.string.cancel));
				}
				result = true;
				break;
			// Deletion needs confirmation: the contact is kept in pendingContact, and the dialog
			// tag, "single" without a sip account or "voip" with one, chooses the delete path in
			// handleDialogOkEvent.
			case R.string.dial_list_context_menu_remove_call_log:
				pendingContact = c;
				
				if(c.getSipAccount() == null) {
					showMessage("single",
							R.drawable.icon,
							getText(R.string.message_action_delete),
							getText(R.string.dialog_message_delete_single_record),
							getText(R.string.dialog_delete_remove),
							getText(R.string.dialog_delete_cancel));
				} else {
					showMessage("voip",
							R.drawable.icon,
							getText(R.string.message_action_delete),
							getText(R.string.dialog_message_delete_single_record),
							getText(R.string.dialog_delete_remove),
							getText(R.string.dialog_delete_cancel));
				}
				result = true;
				break;
			case R.string.dial_list_context_menu_view_contact:
				startAction(ContactDetailActivity.class, "rawContactId", c.getRawContactId());
				result = true;
				break;
			default:
				result = super.onContextItemSelected(item);
				break;
		}
		return result;
	}
	
	/**
	 * The layout has to be set before any findViewById; initSearchBar runs after bindDialButtons
	 * and the receivers, and dialMode is read last from the intent.
	 */
	@Override
	protected void onCreate(Bundle intent) {
		super.onCreate(intent);
		
		setContentView(R.layout.dial_contacts_activity);
		// Keeps the soft keyboard hidden on entry and resizes the window if it ever opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		handleTitleDisplay(getString(R.string.calls_title), R.drawable.title_contacts, getString(R.string.title_search), null, R.drawable.title_add);
		
		// Labels for the option dialog that the detail-panel call button opens.
		callOptions = getResources().getStringArray(R.array.call_options_items);
		
		contactCache = PhoneApplication.getInstance().getSession();
		pendingNumber = getIntent().getStringExtra("phoneNumber");
		
		Resources res = getResources();
		
		// find the empty views and the dial pad
		emptyHint = (TextView) findViewById(R.id.dial_list_empty_hint);
		emptyLayout = (RelativeLayout) findViewById(R.id.dial_list_empty_layout);
		dialPad = (DialPadLinearLayout) findViewById(R.id.dial_keypad);
		
		scrollTopButton = (ImageView) findViewById(R.id.dial_list_to_bottom);
		// find the listView area
		XPullToRefreshListView pullToRefreshListView = (XPullToRefreshListView) findViewById(R.id.list_view);
		// The wrapper shows this layout while its list is empty.
		pullToRefreshListView.setEmptyLayout(this, R.layout.item_empty_dial_list);
		
		resultList = pullToRefreshListView.getListView();
		
		searchStub = (ViewStub) findViewById(R.id.dial_contacts_search_view_stub);
		
		bindDialButtons();
		
		emptyHint.setVisibility(View.VISIBLE);
		
		// Must run before the first key press, since vibrate() relies on the flag and pattern it
		// sets.
		loadVibratePattern(res);
		
		// register receivers
		registerReceiver(new String[]{
			"com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS",
			"com.brinofen.phone.intent.BrinofenIntent.ACTION_DIAL_CALL_LOG_INIT"
		});
		
		// NumberFormatter provides the location text used for empty search results; a failure here
		// is only printed, so the screen still opens.
		try {
			NumberFormatter.init();
			Logger.info("[onInitLocation] init location finish.");
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		initSearchBar();
		
		// Extra key "200016" with default 2; onNewIntent reads it the same way.
		dialMode = getIntent().getIntExtra("200016", 2);
	}	
	
	/**
	 * Drops view and list references; pendingContact and listAdapter also get release() before
	 * they are cleared.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(searchBar != null){
			searchBar = null;
		}
		
		if(searchStub != null){
			searchStub = null;
		}
		
		if(listData != null){
			listData = null;
		}
		
		if(selectedItem != null){
			selectedItem = null;
		}
		
		if(previousItem != null){
			previousItem = null;
		}
		
		if(previousHolder != null){
			previousHolder = null;
		}
		
		if(pendingContact != null){
			pendingContact.release();
			pendingContact = null;
		}
		
		if(scrollTopButton != null){
			scrollTopButton = null;
		}
		
		if(fullList != null){
			fullList = null;
		}
		
		if(contactCache != null){
			contactCache = null;
		}
		
		if(pendingList != null){
			pendingList = null;
		}
		
		if(titleMenu != null){
			titleMenu = null;
		}
		
		if(listAdapter != null){
			listAdapter.release();
			listAdapter = null;
		}
		
		System.gc();
	}
	

	/**
	 * Items are added only while the list shows listAdapter, not the fallback action list.
	 * Call-log rows get call, message and call-and-message, then view-contact or add-to-contacts,
	 * delete when allowed, and edit last; contact rows get four items and no delete.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		if(resultList.getAdapter().equals(listAdapter)){
			AdapterView.AdapterContextMenuInfo info;
			// Retrieve the info about which item in the ListView has been long pressed
			try {
				info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			} catch (ClassCastException e) {
				Log.e("bad menuInfoIn--->", e.getMessage());
				return;
			}
			
			if(listMode == 1){
				final CallLogEntry cle = (CallLogEntry) listAdapter.getItem(info.position);
				
				menu.add(0, R.string.dialer_action_dialer, 0, getString(R.string.dialer_action_dialer));
				menu.add(0, R.string.dial_list_context_menu_sms, 0, getString(R.string.dial_list_context_menu_sms));
				menu.add(0, R.string.dial_list_context_menu_sms_dial, 0, getString(R.string.dial_list_context_menu_sms_dial));
				
				// The same test as bindViewHolder: an entry counts as a known contact only with a
				// name and a timestamp above zero.
				if(cle.getDisplayName() != null && cle.getTimestamp() > 0){
					menu.setHeaderTitle(cle.getDisplayName());
					menu.add(0, R.string.dial_list_context_menu_view_contact, 0, getString(R.string.dial_list_context_menu_view_contact));
				} else{
					menu.setHeaderTitle(cle.getPhoneNumber());
					menu.add(0, R.string.dial_list_context_menu_plus, 0, getString(R.string.dial_list_context_menu_plus));
				}
				
				// A status 1 entry can be deleted only when it has a non-blank number, since the
				// "voip" delete path looks up by that value; other entries can always be deleted.
				if(cle.getStatus() == 1) { 
					if( cle.getNumber() != null && !"".equals(cle.getNumber().trim())){
						menu.add(0, R.string.dial_list_context_menu_remove_call_log, 0, getString(R.string.dial_list_context_menu_remove_call_log));
					}
				}else{
					menu.add(0, R.string.dial_list_context_menu_remove_call_log, 0, getString(R.string.dial_list_context_menu_remove_call_log));
				}
				
				menu.add(0, R.string.dial_list_context_menu_plus_info, 0, getString(R.string.dial_list_context_menu_plus_info));
			} else {
				final Contact c = (Contact) listAdapter.getItem(info.position);
				
				menu.add(0, R.string.dialer_action_dialer, 0, getString(R.string.dialer_action_dialer));
				menu.add(0, R.string.dial_list_context_menu_sms, 0, getString(R.string.dial_list_context_menu_sms));
				menu.add(0, R.string.dial_list_context_menu_sms_dial, 0, getString(R.string.dial_list_context_menu_sms_dial));
				menu.add(0, R.string.dial_list_context_menu_plus_info, 0, getString(R.string.dial_list_context_menu_plus_info));
				
				if(c.getDisplayName() == null){
					menu.setHeaderTitle(c.getPhoneNumber());
				} else{
					menu.setHeaderTitle(c.getDisplayName());
				}
			} 
		}
	}

	/**
	 * Only stores the values; onResume, which runs after this, shows the number and applies
	 * dialMode.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		pendingNumber = intent.getStringExtra("phoneNumber");
		
		dialMode = intent.getIntExtra("200016", 2);
	}


	/**
	 * Clearing pendingNumber keeps an intent number from reappearing on the next resume, and
	 * resetting listFetched lets the next "401010" document request deleteCallLogs again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		pendingNumber = null;
		
		listFetched = false;
		
		synchronized (toneLock) {
	        if (toneGenerator != null) {
	            toneGenerator.release();
	            toneGenerator = null;
	        }
	    }
	}
	
	/**
	 * The list is reloaded in one of three ways: typed text is searched again, a cached fullList
	 * is copied back into listData and shown in mode 1 without a query, or the call status is
	 * queried. The number from the intent or the pad is then shown, and the tone generator is
	 * created.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if(numberInput != null && numberInput.getText().length() > 0){
			ServerRequests.getInstance().searchContacts(this, numberInput.getText().toString(),contactCache);
		} else if(fullList != null){
			// fullList and listData are created together in onUpdateUI and set to null together by
			// the "401012" document, so listData exists whenever fullList does.
			listData.clear();
			listData.addAll(fullList);
			
			listAdapter.applyPendingSelection(false);
			listAdapter.updateItems(1, listData);
		} else{
			ServerRequests.getInstance().queryCallStatus(this);
		}
		
		if(pendingNumber != null){
			showNumber(pendingNumber);
		} else {
			// With dialMode equal to the dial button id the pad is toggled, which also resets
			// dialMode to 0; otherwise it is just shown without animation.
			if(dialMode == R.id.dial_btnDialDial){
				toggleDialPad();
			} else {
				dialPad.setVisibility(View.VISIBLE);
			}
		}
		
		// The system DTMF setting counts as on when it is unset, because the default passed is 1.
		dtmfToneEnabled = Settings.System.getInt(this.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
		synchronized (toneLock) {
			if (toneGenerator == null) {
				try {
					// Volume 80 on the music stream; if creation throws, the generator stays null
					// and playTone silently skips each tone.
					toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
		            setVolumeControlStream(AudioManager.STREAM_MUSIC);
				} catch (RuntimeException e) {
					Logger.debug("Exception caught while creating local tone generator: " + e);
					toneGenerator = null;
				}
			}
        }
		
		// Opening the dialer cancels the missed-call notification.
		MissedCallNotifier.getInstance(this).cancelNotification();
	}


	/**
	 * Error code "600001" sends the user to AuthCodeActivity; any other code goes to the base
	 * handler.
	 */
	@Override
	public void onError(String code, Exception e) {
		if("600001".equals(code)){
			startAction(AuthCodeActivity.class);
		} else{
			super.onError(code, e);
		}
	}
	
	/**
	 * For listAdapter rows this hides the pad, expands or collapses the row's detail panel and
	 * fills it for the row's mode. For the fallback action list, positions map to insert or
	 * insert-or-edit with the typed number.
	 */
	@Override
	public void onItemClick(final AdapterView parent, View view, int position, long id) {
		if(parent.getAdapter().equals(listAdapter)){
			if(dialPad.getVisibility() == View.VISIBLE){
				setDialPadVisibility(View.GONE, R.anim.number_pad_exit);
			}
			
			detailStub = (ViewStub) view.findViewById(R.id.dial_contacts_details_view_stub);
			// After its first inflation the stub is gone from the row, so later taps find null and
			// skip this step.
			if(detailStub != null){
				detailStub.inflate();
			}
		
			selectedItem = (CallLogListItem) view.findViewById(R.id.dial_contacts_info_layout);
			// Must run before the next line, which reads the ContactViewHolder4 stored here under
			// R.string.tag_holder4.
			findAndCacheViews(view);
			
			ContactViewHolder4 vh4 = (ContactViewHolder4) view.getTag(R.string.tag_holder4);
			final ContactViewHolder3 vh3 = (ContactViewHolder3) view.getTag(R.id.dial_list_item);
			
			final CallLogEntry cle;
			final Contact c;
			// Any other adapter mode leaves both null, and bindViewHolder then fills nothing.
			if(1 == listAdapter.listMode){
				cle = (CallLogEntry) listAdapter.getItem(position);
				c = null;
			} else if(2 == listAdapter.listMode){
				c = (Contact) listAdapter.getItem(position);
				cle = null;
			} else {
				c = null;
				cle = null;
			}
			bindViewHolder(vh4, cle, c);
			
			listAdapter.setSelectedPosition(position);
			listAdapter.applyPendingSelection(true);
			
			// A different row was open, so its panel is collapsed and its footer restored; tapping
			// the same row is handled by the toggle below.
			if(previousItem != null && previousItem != selectedItem){
				previousItem.setVisibility(View.GONE);
				setHolderVisibility(previousHolder, View.VISIBLE);
			}
			
			// Toggle: an open panel closes and its footer shows again, a closed panel opens and
			// its footer turns INVISIBLE so the row keeps its height.
			if(selectedItem.getVisibility() == View.VISIBLE){
				selectedItem.setVisibility(View.GONE);
				setHolderVisibility(vh3, View.VISIBLE);
			} else{
				selectedItem.setVisibility(View.VISIBLE);
				setHolderVisibility(vh3, View.INVISIBLE);
			}
				
			previousItem = selectedItem;
			previousHolder = vh3;
		} else {
			Intent intent = null;
			// With two rows, positions 0 and 1 are the two actions; otherwise position 0 is the
			// dial prompt, as in the three-item list built in onUpdateUI, and only positions 1 and
			// 2 act, while any other position returns.
			if(parent.getChildCount() == 2){
				if(position == 0){
					intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.INSERT");
				} else if(position == 1){
					intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_INSERT_OR_EDIT");
				} else{
					return;
				}
			} else{
				if(position == 1){
					intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.INSERT");
				} else if(position == 2){
					intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_INSERT_OR_EDIT");
				} else{
					return;
				}
			}
			
			// The extra is read before startActivity, whose override clears the field.
			intent.putExtra("phoneNumber", numberInput.getText().toString());
			
			startActivity(intent);
		}
	}

	/**
	 * Returns true for handled views so the long press is consumed: clear empties the field, 0
	 * types a plus sign, and the field opens the edit dialog with the normalized number.
	 */
	@Override
	public boolean onLongClick(View view) {
		Editable editable = numberInput.getText();
		switch(view.getId()){
			case R.id.dial_number_btnClear:{
				editable.clear();
				clearButton.setPressed(false);
				return true;
			}
			case R.id.dial_btnDialPad0:{
				sendKey(KeyEvent.KEYCODE_PLUS);
				return true;
			}
			case R.id.dial_number_etSearch:{
				showEditDialog(R.string.message_action_edit, getString(R.string.message_edit_dialog_hit), StringUtils.normalizeNumber(getInputNumber()), getString(R.string.dialer_action_dialer), getString(R.string.cancel));
				return true;
			}
			default:{
				return false;
			}	
		}
	}

	/**
	 * Documents "401010", "401015" and "401016" carry the call log and are applied only while the
	 * field is empty, so they never replace search results. "201021" carries search results,
	 * "401012" drops the cached lists, and "600001" is passed to handleActiveAction.
	 */
	@Override
	protected void onUpdateUI(final Document document) {
		if(listData == null){
			listData = new ArrayList();
		}
		
		if(!"401010".equals(document.getName())
				&& !"401015".equals(document.getName())
				&& !"401016".equals(document.getName())){
			// Search results detach the adapter and hide both empty views before listData is
			// refilled.
			if("201021".equals(document.getName())){
				resultList.setAdapter(null);
				
				listData.clear();
				
				if(emptyLayout.getVisibility() == View.VISIBLE){
					emptyLayout.setVisibility(View.GONE);
				}
				
				if(emptyHint.getVisibility() == View.VISIBLE){
					emptyHint.setVisibility(View.GONE);
				}
				
				pendingList = (ArrayList<CallLogEntry>) document.getList();
				listData.addAll(pendingList);
						
				// With no matches, a fallback list of actions for the typed number replaces
				// listAdapter.
				if(document.getList().isEmpty()){
					String phoneNumber = StringUtils.normalizeNumber(getInputNumber());
					
					phoneNumber =  NumberFormatter.getLocation(phoneNumber);
					
					String[] items = null;
					// When the location lookup returns the unknown-number text, a resource array
					// is used instead of the dial prompt.
					if(getString(R.string.call_log_number_unknown).equals(phoneNumber)){
						items = getResources().getStringArray(R.array.contacts_tip_separator);
					} else{
						// A dial prompt that includes the location, followed by two fixed labels;
						// onItemClick maps these positions to intents.
						items = new String[] {
							getString(R.string.dialog_dial_phone,phoneNumber),
							"\u65b0\u5efa\u8054\u7cfb\u4eba",
							"\u6dfb\u52a0\u5230\u5df2\u6709\u8054\u7cfb\u4eba"
						};
					}
								
					resultList.setAdapter(new ArrayAdapter(DialActivity.this,
							R.layout.empty_info_item, items));
				} else {
					setListData(2, listData);
				}
			} else if("401012".equals(document.getName())){
				resultList.setAdapter(null);
				
				if(fullList != null){
					fullList.clear();
					
					fullList = null;
				}
				
				listData.clear();
				listData = null;
			} else if("600001".equals(document.getName())){
				handleActiveAction((ActiveActionResult)document);
			}
		} else{
			if("".equals(numberInput.getText().toString())){
				resultList.setAdapter(null);
				
				listData.clear();
				
				if(emptyLayout.getVisibility() == View.GONE){
					emptyLayout.setVisibility(View.VISIBLE);
				}
				
				emptyHint.setVisibility(View.GONE);
				
				// A null list leaves the empty hint visible instead.
				if(document.getList() != null){
					fullList = (ArrayList<CallLogEntry>) document.getList();
					listData.addAll(fullList);
					
					setListData(1, listData);
					
					// With contactCache set, "401010" sends deleteCallLogs only while listFetched
					// is false; other names refresh the adapter and set listFetched. Example:
					// after a resume, "401010" arrives and sends the request; once "401015" has
					// set the flag, a later "401010" does nothing.
					if(contactCache != null){
						if("401010".equals(document.getName()) && listFetched == false){
							Logger.verbose("action :" + document.getName());
							ServerRequests.getInstance().deleteCallLogs(this, fullList);
						} else if(!"401010".equals(document.getName())){
							listAdapter.notifyDataSetChanged();
							
							listFetched = true;
						}
					}
				}  else{
					emptyHint.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// Rows beyond two make the jump button worth showing; with two or fewer it is hidden.
		if(listAdapter != null && listAdapter.getCount() > 2 && scrollTopButton != null){
			scrollTopButton.setVisibility(View.VISIBLE);
		} else if(scrollTopButton != null) {
            scrollTopButton.setVisibility(View.INVISIBLE);
        }
	}

	@Override
	protected void releaseUIUpdated(Document document) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	/**
	 * Any change of scroll state hides a visible pad so the list has room.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(dialPad.getVisibility() == View.VISIBLE){
			setDialPadVisibility(View.GONE, R.anim.number_pad_exit);
		}
	}

	/**
	 * Debounces searches: each non-empty edit cancels the pending empty message and earlier
	 * searches, then posts a search for the trimmed text after 500 ms. Example: typing "1" then
	 * "13" within half a second searches only "13". An empty field restores fullList through a
	 * built "401016" document, or queries the call records when there is no cache or that update
	 * throws.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String searchText = (s.toString()).trim();
		
		if(s.length() > 0){
			numberInput.setTextSize(25f);
			if(pendingMessage != null){
				handler.removeMessages(pendingMessage.what);
			}
			handler.removeMessages(R.string.dial_message_search);
			Message message = handler.obtainMessage(R.string.dial_message_search);
			message.obj = searchText;
			handler.sendMessageDelayed(message, 500);
		} else {
			numberInput.setTextSize(22f);
			if(pendingMessage != null){
				handler.removeMessages(pendingMessage.what);
			}
			handler.removeMessages(R.string.dial_message_search);
			if(fullList != null){
				Document document = new Document();
				document.setList(fullList);
				document.setName("401016");
				
				try {
					onUpdateUI(document);
				} catch(Exception e){
					ServerRequests.getInstance().queryCallRecords(this);
				}
			} else {
				ServerRequests.getInstance().queryCallRecords(this);
			}
		}
	}

	/**
	 * Each time focus returns the soft keyboard is hidden; DialStateUpdater is posted whether
	 * focus was gained or lost.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		if(hasFocus && numberInput != null){
			
			InputMethodManager imm = (InputMethodManager)getSystemService(
			Context.INPUT_METHOD_SERVICE);
			
			imm.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
		}
		getHandler().post(new DialStateUpdater(this,hasFocus));
	}

	/**
	 * Every launch from this screen, openInsertOrEdit included, empties the number field first;
	 * callers must read the number before calling.
	 */
	@Override
	public void startActivity(Intent intent){
		numberInput.getText().clear();
		
		super.startActivity(intent);
	}

	/**
	 * Mode 1 returns the entry's number; mode 2 returns the phone at the contact's phoneIndex, or
	 * "" when the contact has no phones; any other mode returns "".
	 */
	private String getPhoneNumber(View view) {
		String phoneNumber;
		if(1 == listAdapter.listMode){
			phoneNumber = ((CallLogEntry) view.getTag()).getPhoneNumber();
		}else if(2 == listAdapter.listMode){
			List phones = ((Contact)view.getTag()).getPhones();
			phoneNumber = phones == null ? "" : ((MessageEntry) phones.get(((Contact)view.getTag()).getPhoneIndex())).getAddress();
		} else {
			phoneNumber = "";
		}
		return phoneNumber;
	}
	
	/**
	 * Mode 1 returns the entry's getNumber value, mode 2 the contact's sip account, and any other
	 * mode "".
	 */
	private String getSipAccount(View view) {
		String sip = "";
		if(1 == listAdapter.listMode){
			sip = ((CallLogEntry)view.getTag()).getNumber();
		} else if(2 == listAdapter.listMode){
			sip = ((Contact)view.getTag()).getSipAccount();
		}
		return sip;
	}


	/**
	 * Only call-log rows carry a status; contact rows report 0.
	 */
	private int getCallType(View view) {
		int callType = 0;
		if(1 == listAdapter.listMode){
			callType = ((CallLogEntry) view.getTag()).getStatus();
		}
		return callType;
	}
	

	/**
	 * Footer and its line always follow the given visibility; in call-log mode the avatar follows
	 * it as well, and extra1 is forced visible.
	 */
	private void setHolderVisibility(ContactViewHolder3 holder, int visibility) {
		if(listAdapter.listMode == 1){
			holder.getAvatar().setVisibility(visibility);
			holder.getExtra1().setVisibility(View.VISIBLE);
		}
		
		holder.getFooter().setVisibility(visibility);
		holder.getFooterLine().setVisibility(visibility);
	}
	
	/**
	 * Tags each clickable part with the entry or contact so onClick can read it back. For a
	 * call-log entry it also loads up to three recent records, from ContactDao by phone number for
	 * status 0 and from AccountDataDao by getNumber otherwise, and lays them out in the action
	 * area.
	 */
	private void bindViewHolder(ContactViewHolder4 holder4, final CallLogEntry cle, final Contact c) {
		if(cle != null){
			final String number = cle.getPhoneNumber();
			
			holder4.getHeaderLayout().setTag(cle);
			holder4.getBodyLayout().setTag(cle);
			
			// The footer shows only for an entry linked to a contact, which needs a name and a
			// timestamp above zero; otherwise the avatar layout shows.
			if(cle.getDisplayName() == null || cle.getTimestamp() <= 0){
				holder4.getFooterLayout().setVisibility(View.GONE);
				holder4.getAvatarLayout().setVisibility(View.VISIBLE);
			} else{
				holder4.getFooterLayout().setVisibility(View.VISIBLE);
				holder4.getAvatarLayout().setVisibility(View.GONE);
			}

			holder4.getActionButton().setVisibility(View.VISIBLE);
			holder4.getActionLayout().setVisibility(View.VISIBLE);
			
			holder4.getFooterLayout().setTag(cle);
			holder4.getAvatarLayout().setTag(number);
			holder4.getActionButton().setTag(cle);
			
			holder4.getTitleView().setText("C-talk");
			
			try {
				List<CallLogEntry> dataList = null;
				if(cle.getStatus() == 0){
					dataList = ContactDao.getInstance().searchCallLogs(number, 3);
				} else{
					dataList = AccountDataDao.getInstance().getCallHistory(cle.getNumber(),3);
				}
				
				// The entry count decides the more button: a count of 5 shows it and passes
				// hasMore true, a count of 3 or fewer hides it.
				if(cle.getCount() > 3){
					holder4.getActionButton().setVisibility(View.VISIBLE);
					populateCallRecords(dataList, holder4.getActionLayout(), true);
				} else{
					holder4.getActionButton().setVisibility(View.GONE);
					populateCallRecords(dataList, holder4.getActionLayout(), false);
				}
			} catch (BaseException e) {
				e.printStackTrace();
			} catch (NumberFormatException e){
				// records with unparsable time or duration are left out
			}
		}
		
		// Contact rows have no record history, so the action button and layout are hidden.
		if(c != null){
			holder4.getHeaderLayout().setTag(c);
			holder4.getBodyLayout().setTag(c);
			
			if(c.getDisplayName() == null){
				holder4.getFooterLayout().setVisibility(View.GONE);
				holder4.getAvatarLayout().setVisibility(View.VISIBLE);
			} else{
				holder4.getFooterLayout().setVisibility(View.VISIBLE);
				holder4.getAvatarLayout().setVisibility(View.GONE);
			}

			holder4.getActionButton().setVisibility(View.GONE);
			holder4.getActionLayout().setVisibility(View.GONE);
			
			holder4.getFooterLayout().setTag(c);
			holder4.getActionButton().setTag(c);
		}
	}
	
	/**
	 * The stub must be inflated before the bar and field can be found. The field refuses focus and
	 * hides its cursor, so input arrives only through sendKey; DialerKeyListener limits which key
	 * codes it takes.
	 */
	private void initSearchBar() {
		if(searchStub != null){
			searchStub.inflate();
		}
		
		searchBar = (LinearLayout) findViewById(R.id.dial_number_layout);
		
		clearButton = (ImageButton) findViewById(R.id.dial_number_btnClear);
		clearButton.setOnLongClickListener(this);
		clearButton.setOnClickListener(this);
		
		numberInput = (EditText) searchBar.findViewById(R.id.dial_number_etSearch);
		numberInput.setOnLongClickListener(this);
		numberInput.setKeyListener(DialerKeyListener.getInstance());
		numberInput.setOnClickListener(this);
		numberInput.setFocusable(false);
		numberInput.setCursorVisible(false);
		numberInput.addTextChangedListener(this);
		addFormattingWatcher();
	}
	
	/**
	 * While the search bar is hidden, star and pound show an error toast and return without
	 * revealing it, and any other key makes it visible. Star then messages the current number,
	 * pound opens insert-or-edit, and every other key reaches the field as a key-down event.
	 */
	private void sendKey(int keyCode) {
		if(searchBar != null && searchBar.getVisibility() != View.VISIBLE){
			if(keyCode == KeyEvent.KEYCODE_STAR){
				showToast(getString(R.string.error_key_phone_number,"拨出"));
				return;
			} else if(keyCode == KeyEvent.KEYCODE_POUND){
				showToast(getString(R.string.error_key_phone_number, "添加"));
				return;
			} 
			
			searchBar.setVisibility(View.VISIBLE);
		}
		
		// The key vibration follows the haptic_dial_out setting.
		if(AppConfig.hapticDialOut){
			vibrate();
		}
		
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		switch(keyCode){
			case KeyEvent.KEYCODE_STAR:{
				// Each check reads the trimmed text, so a field holding only spaces counts as
				// empty.
				if(getInputNumber() != null && !TextUtils.isEmpty(getInputNumber())){
					sendSmsByActivity(getInputNumber(), true);
				} else{
					showToast(getString(R.string.error_key_phone_number, "拨出"));
				}
				break;
			}
			case KeyEvent.KEYCODE_POUND:{
				if(getInputNumber() != null && !TextUtils.isEmpty(getInputNumber())){
					openInsertOrEdit(getInputNumber());
				} else{
					showToast(getString(R.string.error_key_phone_number, "添加"));
				}
				break;
			}
			default:{
				// The field's DialerKeyListener turns this key-down into the typed character.
				numberInput.onKeyDown(keyCode, event);
				break;
			}
		}
	}
	
	/**
	 * Only 0 takes a long press, which onLongClick turns into a plus sign.
	 */
	private void bindDialButtons() {
		View dialBtnZero = findViewById(R.id.dial_btnDialPad0);
		dialBtnZero.setOnClickListener(this);
		dialBtnZero.setOnLongClickListener(this);
		
		findViewById(R.id.dial_btnDialPad1).setOnClickListener(this);
		findViewById(R.id.dial_btnDialPad2).setOnClickListener(this);
		findViewById(R.id.dial_btnDialPad3).setOnClickListener(this);
		findViewById(R.id.dial_btnDialPad4).setOnClickListener(this);
		findViewById(R.id.dial_btnDialPad5).setOnClickListener(this);
		findViewById(R.id.dial_btnDialPad6).setOnClickListener(this);
		findViewById(R.id.dial_btnDialPad7).setOnClickListener(this);
		findViewById(R.id.dial_btnDialPad8).setOnClickListener(this);
		findViewById(R.id.dial_btnDialPad9).setOnClickListener(this);
		findViewById(R.id.dial_btnDialPadStar).setOnClickListener(this);
		findViewById(R.id.dial_btnDialPadSharp).setOnClickListener(this);
	}

	/**
	 * Returns the field text trimmed but still formatted; callers that need digits pass it through
	 * StringUtils.normalizeNumber.
	 */
	private String getInputNumber() {
		return numberInput.getText().toString().trim();
	}
	
	/**
	 * Copies the resource pattern to longs; for example an array {0, 40} becomes {0L, 40L}. Both
	 * failure paths set vibrateEnabled to false, so the copy step never sees a null pattern.
	 */
	private void loadVibratePattern(Resources res) {
		int[] pattern = null;
		try {
			vibrateEnabled = res.getBoolean(R.bool.dial_vibrate_enabled);
			pattern = res.getIntArray(R.array.dial_vibrate_pattern);
			if(pattern == null){
				Logger.debug("Vibrate pattern is null.");
				vibrateEnabled = false;
			}
		} catch (Resources.NotFoundException e) {
			Logger.debug("Vibrate control bool or pattern missing." + e);
			vibrateEnabled = false;
		}
		
		if(vibrateEnabled){
			vibratePattern = new long[pattern.length];
			for(int i = 0; i < pattern.length; i++){
				vibratePattern[i] = pattern[i];
			}
		}
	}
	
	/**
	 * Shows pad and bar, puts the number in the field and moves the cursor to its end; setText
	 * fires onTextChanged, which schedules a search for it.
	 */
	private void showNumber(String number) {
		if(dialPad.getVisibility() != View.VISIBLE){
			dialPad.setVisibility(View.VISIBLE);
		}
		searchBar.setVisibility(View.VISIBLE);
		numberInput.setText(number);
		numberInput.setSelection(numberInput.getText().length());
	}

	private synchronized void vibrate(){
		if(!vibrateEnabled){
			return;
		}
		
		if(vibrator == null){
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}
		
		// Repeat index -1 plays the pattern once.
		vibrator.vibrate(vibratePattern, -1);
	}
	
	protected void addFormattingWatcher()
    {
        // The formatter rewrites the text as digits arrive, which is why getInputNumber may return
        // separators.
        PhoneNumberFormattingTextWatcher formatter = new PhoneNumberFormattingTextWatcher();
        numberInput.addTextChangedListener(formatter);
    }
	

	/**
	 * Tones are skipped when the system setting is off, when the ringer is silent or on vibrate,
	 * and when the generator is null after onPause or a failed creation; each tone lasts 150 ms.
	 */
	void playTone(int tone) {
        if (!dtmfToneEnabled) {
            return;
        }
        
        // Also do nothing if the phone is in silent or vibrate mode.
        AudioManager audioManager =
                (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
            || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }

        synchronized (toneLock) {
            if (toneGenerator == null) {
                Logger.debug("playTone: mToneGenerator == null, tone: " + tone);
                return;
            }

            // Start the new tone (will stop any playing tone)
            int TONE_LENGTH_MS = 150;
            toneGenerator.startTone(tone, TONE_LENGTH_MS);
        }
    }

	/**
	 * Sets the final visibility first and then plays the given enter or exit animation.
	 */
	public void setDialPadVisibility(int visibility, int id) {
		dialPad.setVisibility(visibility);
		
		animateDialPad(id);
	}
	
	/**
	 * Setting dialMode to 0 stops onResume from toggling the pad again on later resumes.
	 */
	public void toggleDialPad() {
		if(dialPad.getVisibility() == View.VISIBLE){
			setDialPadVisibility(View.GONE, R.anim.number_pad_exit);
		} else {
			setDialPadVisibility(View.VISIBLE, R.anim.number_pad_enter);
		}
		dialMode = 0;
	}
	
	/**
	 * Builds a fresh ContactViewHolder4 on each tap, routes its parts to onClick and stores it on
	 * the row, where onItemClick reads it right afterwards.
	 */
	public void findAndCacheViews(View view) {
		ContactViewHolder4 holder = new ContactViewHolder4(view);
		holder.getHeaderLayout().setOnClickListener(this);
		holder.getBodyLayout().setOnClickListener(this);
		holder.getFooterLayout().setOnClickListener(this);
		holder.getAvatarLayout().setOnClickListener(this);
		holder.getActionButton().setOnClickListener(this);
		view.setTag(R.string.tag_holder4, holder);
	}
	
	/**
	 * "single" deletes the local call logs for the contact's number, "voip" deletes calls by sip
	 * account and shows a toast when that fails or is impossible, and "all" queries the call
	 * balance. After that the jump button is rechecked and the base handler runs.
	 */
	@Override
	protected void handleDialogOkEvent(String dialogTag) {
		if("single".equals(dialogTag)){
			try {
				ContactDao.getInstance().deleteCallLogsByNumber(pendingContact.getPhones().get(pendingContact.getPhoneIndex()).getAddress());
				removeFromList(listData, pendingContact);
			} catch (BaseException e) {
				e.printStackTrace();
			}
		} else if("voip".equals(dialogTag)){
			if(pendingContact != null && pendingContact.getSipAccount() != null){
				try {
					AccountDataDao.getInstance().deleteVoipCallsBySipAccount(pendingContact.getSipAccount());
					removeFromList(listData, pendingContact);
				} catch (BaseException e) {
					e.printStackTrace();
					ToastUtil.showToast(R.string.message_delete_call_log_fail);
				}
			} else {
				ToastUtil.showToast(R.string.message_delete_call_log_fail);
			}
		} else if("all".equals(dialogTag)){
			ServerRequests.getInstance().queryCallBalance(this);
		}
		
		if(listAdapter != null && listAdapter.getCount() > 2 && scrollTopButton != null){
			scrollTopButton.setVisibility(View.VISIBLE);
		} else if(scrollTopButton != null) {
            scrollTopButton.setVisibility(View.INVISIBLE);
        }
		
		super.handleDialogOkEvent(dialogTag);
	}
	
	/**
	 * Finds the first entry whose phone number equals the contact's selected address, removes it
	 * from both the shown list and fullList, and redraws in mode 1. The contact is released
	 * whether or not a match was found.
	 */
	private void removeFromList(List<CallLogEntry> list, Contact removeItem) {
		boolean result = false;
		CallLogEntry e = null;
		for(Iterator<CallLogEntry> it = list.iterator();it.hasNext();){
			e = it.next();
			if(e.getPhoneNumber().equals(removeItem.getPhones().get(removeItem.getPhoneIndex()).getAddress())){
				result = true;
				
				break;
			}
		}
		
		if(result){
			list.remove(e);
			fullList.remove(e);
			
			listAdapter.updateItems(1, listData);
			
			if(list.isEmpty()){
				emptyHint.setVisibility(View.VISIBLE);	
			}
				
			if(listAdapter == null || listAdapter.getCount() <= 2 && scrollTopButton != null){
				scrollTopButton.setVisibility(View.INVISIBLE);
            }
		}
		
		if(removeItem != null){
			removeItem.release();
		}
	}
	
	/**
	 * Inflates one row per record and a separator after each row. Index rises only after a
	 * separator is added, and null records are skipped without raising it. Example with three
	 * records and hasMore false: rows 0 and 1 get separators and row 2, at index 2, does not; with
	 * hasMore true the last row gets one too. An empty or null list returns early and keeps the
	 * old rows.
	 */
	private void populateCallRecords(final List<CallLogEntry> dataList, final LinearLayout layout, final boolean hasMore) {
		if(dataList == null || dataList.isEmpty()){
			return;
		}
		
		layout.removeAllViews();
		
		LayoutInflater inflater = getLayoutInflater();
		int size = dataList.size();
		// the index only advances once a separator has been added after the record
		int index = 0;
		for(CallLogEntry cle : dataList){
			if(cle == null){
				continue;
			}
			
			View recordView = inflater.inflate(R.layout.item_dial_records, null);
			recordView.setBackgroundDrawable(null);
			// Record rows are 50 dp tall and span the screen width minus 16 dp; separators below
			// use minus 17 dp.
			recordView.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(DialActivity.this, 16), DensityUtil.dip2px(DialActivity.this, 50)));
			((ImageView)recordView.findViewById(R.id.dial_records_iv)).setImageBitmap(BitmapUtil2.callLogIcon(cle));
			((TextView)recordView.findViewById(R.id.dial_record_business_number)).setText(DateFormatter.formatTime(Long.parseLong(cle.getTimeText()), 3));
			((TextView)recordView.findViewById(R.id.dial_records_date)).setText(DateFormatter.formatDate(Long.parseLong(cle.getTimeText())));
			((TextView)recordView.findViewById(R.id.dial_records_cost)).setText(StringUtils.getCallTypeName(cle.getCallType()));
			
			// Call type 3 shows its type name in red and, further on, uses the ring-duration
			// format.
			if(cle.getCallType() == 3){
				((TextView)recordView.findViewById(R.id.dial_records_cost)).setTextColor(Color.RED);
			}
			
			TextView durationView = (TextView)recordView.findViewById(R.id.dial_records_time);
			
			// Durations "0" and "1" count as no talk time: type 2 then shows a fixed label, type 3
			// an empty text, and other types keep the layout's text.
			if(!"1".equals(cle.getDuration()) && !"0".equals(cle.getDuration())){
				if(cle.getCallType() == 3){
					durationView.setText(DateFormatter.formatRingDuration(Long.parseLong(cle.getDuration())));
				} else {
					durationView.setText(DateFormatter.formatDuration(Long.parseLong(cle.getDuration())));
				}
			} else if(cle.getCallType() == 2){
				durationView.setText("未接通");
			} else if (cle.getCallType() == 3){
				durationView.setText("");
			}
			recordView.setId(index);
			layout.addView(recordView);
			
			if(!hasMore && index == size - 1){
				continue;
			}
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(DialActivity.this, 17), RelativeLayout.LayoutParams.WRAP_CONTENT);
			View sepsLine = inflater.inflate(R.layout.contact_horizontal_sparator,null);
			sepsLine.setLayoutParams(params);
			layout.addView(sepsLine);
			index++;
		}
	}
	
	/**
	 * startActivity, overridden above, clears the input after the extra has been set.
	 */
	private void openInsertOrEdit(String phoneNumber) {
		Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_INSERT_OR_EDIT");
		
		intent.putExtra("phoneNumber",phoneNumber);
		
		startActivity(intent);
	}
	
	/**
	 * The first call creates the adapter and registers click, scroll and context-menu handling
	 * once. Later calls reattach listAdapter, because search results may have set the fallback
	 * adapter or null, and then update its items.
	 */
	private void setListData(int mode, List data) {
		listMode = mode;
		
		if(listAdapter == null){
			listAdapter = new CallLogAdapter(this, data, mode);
			resultList.setAdapter(listAdapter);
			resultList.setOnItemClickListener(this);
			resultList.setOnScrollListener(this);
			registerForContextMenu(resultList);
		} else{
			resultList.setAdapter(listAdapter);
			listAdapter.updateItems(mode, data);
		}
		
		if(listAdapter != null && listAdapter.getCount() > 2 && scrollTopButton != null){
			scrollTopButton.setVisibility(View.VISIBLE);
		} else if(scrollTopButton != null) {
            scrollTopButton.setVisibility(View.INVISIBLE);
        }
		
		if(emptyHint.getVisibility() == View.VISIBLE){
			emptyHint.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Static accessors let classes outside this one that hold the activity reach its private state
	 * and clearMissedCalls.
	 */
	public static MenuPopupWindow getTitleMenu(DialActivity activity) {
		return activity.titleMenu;
	}
	
	public static CircleList getContactCache(DialActivity activity) {
		return activity.contactCache;
	}
	
	public static void cancelMissedCalls(DialActivity activity,final boolean sure){
		activity.clearMissedCalls(sure);
	}

	/**
	 * Does nothing unless sure is true. Through reflection it reaches TelephonyManager's
	 * getITelephony and then cancelMissedCallsNotification on the returned object, marking call
	 * logs read only after that call succeeds; a missing method stops the attempt, and each
	 * exception is only logged.
	 */
	private void clearMissedCalls(boolean sure) {
		try {
			if(!sure){
				return;
			}
			
			Method getITelephonyMethod = null;
			try {
				getITelephonyMethod = TelephonyManager.class.getDeclaredMethod("getITelephony", (Class[]) null);  
				getITelephonyMethod.setAccessible(true);  
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			
			if(getITelephonyMethod == null){
				return;
			}
			
			Object ITelephonyInterface = getITelephonyMethod.invoke((TelephonyManager) getSystemService(TELEPHONY_SERVICE),  (Object[]) null);
	         if(ITelephonyInterface != null){
	        	 Class ITelephonyClass = null;
	        	 ITelephonyClass = ITelephonyInterface.getClass();
	        	 Method cancelMissedCallsMethod = null;
	        	 try {
	        		 cancelMissedCallsMethod = ITelephonyClass.getDeclaredMethod("cancelMissedCallsNotification", (Class[]) null);
	        		 cancelMissedCallsMethod.setAccessible(true);
	        	 } catch (SecurityException e) {
	        		 e.printStackTrace();
	        	 } catch (NoSuchMethodException e) {
	        		 e.printStackTrace();
	        	 }
	         
	        	 if(cancelMissedCallsMethod != null){
	        		 cancelMissedCallsMethod.invoke(ITelephonyInterface, (Object[]) null);
	        		 ContactDao.getInstance().markCallLogsRead();
	        	 } else {
	        		 Logger.error("[DialActivity]Telephony service is null, can't call "+"cancelMissedCallsNotification");
	        	 }
	         }
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			Logger.error("[DialActivity]"+"Failed to clear missed calls notification due to remote exception");  
			e.printStackTrace();
		} catch (BaseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Dropping pendingContact means a later OK for another dialog cannot delete this row.
	 */
	@Override
	protected void handleDialogCancelEvent() {
		super.handleDialogCancelEvent();
		
		pendingContact = null;
	}
	
	/**
	 * The contacts-init broadcast first refreshes contactCache from the session and then reloads
	 * call records; the call-log init broadcast only reloads them.
	 */
	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		
		String action = intent.getAction();
		
		if(action.equals("com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS")){
			Logger.verbose(System.currentTimeMillis()+"");
			Logger.verbose("action account init contacts receiver...");
			
			contactCache = PhoneApplication.getInstance().getSession();
			if(contactCache != null){
				Logger.verbose("contacts size = " + contactCache.size());
			}
			ServerRequests.getInstance().queryCallRecords(this);
		} else if(action.equals("com.brinofen.phone.intent.BrinofenIntent.ACTION_DIAL_CALL_LOG_INIT")){
			Logger.debug("action dial calll log init receiver...");
			ServerRequests.getInstance().queryCallRecords(this);
		}
	}
	
	/**
	 * Positions follow callOptions: 0 messages pendingSmsNumber with the flag set to true, 1 sends
	 * a plain message when AppConfig.showPhotos allows it, and other positions go to the base
	 * class.
	 */
	@Override
	protected void handleOnClickItemEvent(AdapterView parent, View view, int position, long id) {
		switch(position){
			case 0:{
				sendSmsByActivity(pendingSmsNumber, true);
				break;
			}
			case 1:{
				if(AppConfig.showPhotos){
					sendSmsByActivity(pendingSmsNumber, false);
				}else{
					showCheckAuthDialog();
				}
				
				break;
			}
			default:{
				super.handleOnClickItemEvent(parent, view, position, id);
				break;
			}
		}
	}

	/**
	 * Action 1 opens number lookup; action 2 shows the popup menu, which gets an extra first item
	 * only while listData has entries.
	 */
	@Override
	protected void handleTitleAction(int which) {
		switch (which) {
			case 1:{
				StatisticsHelper.recordEvent(this, "Cellbook");
				startAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_NUMBER_FIND");
				break;
			}
			case 2:{
				
				// Chooses two menu items when listData has entries and one when it is null or
				// empty.
				int[] withData = listData != null && !listData.isEmpty() ?
			             new int[] {R.string.red_icon1_menu_item,R.string.red_popup_menu_title_right_menu_item} : new int[]{R.string.red_popup_menu_title_right_menu_item};
				if(titleMenu == null){
					titleMenu = new MenuPopupWindow(findViewById(R.id.red_popup_menu_layout));
					titleMenu.setListener(menuListener);
				}
				titleMenu.setItems(withData);
				titleMenu.showAtAnchor();
				break;
			}
			default:{
				super.handleTitleAction(which);
				break;
			}
		}
	}
}
