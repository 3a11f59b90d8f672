/*
 * Runs one contact-list screen in eight modes, picked in onCreate from the launch intent's action:
 * plain browsing with contact and group tabs, picking SMS recipients, batch deletion, viewing a
 * group, adding or removing group members, inserting or editing, and picking circle members.
 * onCreate builds the views for the mode and then starts a ContactLoadTask, which fills the shared
 * lists through the static setters at the end of the class and calls updateSectionIndex to rebuild
 * the letter index. Clicks go through onClick and handleTitleAction, and both branch on mode.
 * Selections build up in selectedSmsKeys or selectedGroupIds and are handed on through
 * PhoneApplication extras or dialog listeners. Server replies come back through onUpdateUI and
 * onError, and broadcasts through handleReceiver, which reloads the data.
 */
package com.brinofen.phone.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;
import com.brinofen.phone.views.MyLetterListView;
import com.brinofen.phone.views.XPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.ActiveActionResult;
import unnamed.AppConfig;
import unnamed.BaseException;
import unnamed.BatchContactClickListener;
import unnamed.CallChooserListener;
import unnamed.CancelOnClickListener;
import unnamed.ClearInputListener;
import unnamed.ClearSearchListener;
import unnamed.Contact;
import unnamed.ContactAdapter;
import unnamed.ContactDao;
import unnamed.ContactDeleteClickListener2;
import unnamed.ContactHideRunnable;
import unnamed.ContactItemClickListener;
import unnamed.ContactLetterListener;
import unnamed.ContactListAdapter;
import unnamed.ContactLoadTask;
import unnamed.ContactPhotoLoader;
import unnamed.ContactRefreshRunnable;
import unnamed.ContactScrollListener;
import unnamed.ContactSearchWatcher;
import unnamed.ContactSendClickListener;
import unnamed.DateFormatter;
import unnamed.DeleteContactListener;
import unnamed.DialChooserListener;
import unnamed.DialogBuilder;
import unnamed.DialogCancelListener;
import unnamed.Document;
import unnamed.EnableButtonTask;
import unnamed.GroupInfo;
import unnamed.Logger;
import unnamed.MenuActionListener;
import unnamed.MenuPopupWindow;
import unnamed.MessageEntry;
import unnamed.NamedRecord;
import unnamed.NetworkUtils;
import unnamed.PopupActionListener;
import unnamed.RefreshListenerImpl;
import unnamed.ServerException;
import unnamed.ServerRequests;
import unnamed.SmsClickListener;
import unnamed.StatisticsHelper;
import unnamed.TitleBar;

/**
 * Serves as the click listener for every button it wires up, and as a pre-draw listener on the
 * loading image so the loading animation starts once that image is drawn.
 */
public class ContactActivity extends BaseActivity implements View.OnClickListener,
		ViewTreeObserver.OnPreDrawListener {

	/**
	 * Shown only when a session exists and the list on the current tab is empty. It is decided on
	 * each tab switch.
	 */
	private TextView emptyView;
	private LinearLayout containerLayout;

	/** 通讯录列表 **/
	private XPullToRefreshListView contactsRefreshList;

	/**
	 * The group-tab pull list. It stays null until init_nothmode_view runs, so resetViewState
	 * checks for null before using it.
	 */
	private XPullToRefreshListView groupsRefreshList;
	private MyLetterListView contactLetterList, groupLetterList;
	private ImageView searchIcon, headerSearchIcon;
	private EditText searchInput, groupSearchInput;

	/** 底部按钮栏 **/
	private LinearLayout bottomBar;
	private Button selectAllButton, confirmButton, menuButton, backButton;
	private Button contactsTabButton, groupsTabButton;

	private ImageView loadingImage;
	private LinearLayout headerLayout;
	private ListView contactListView, groupListView;

	/**
	 * contacts is the list that selection loops and buildSectionIndex go through. allContacts is
	 * indexed by list and context-menu positions. onCreate makes both names point at one list, and
	 * they split once a setter or onUpdateUI puts a new list in either one.
	 */
	private List contacts, groups;
	private List allContacts, allGroups;
	/**
	 * Parallel to allContacts and allGroups. onUpdateUI takes a new pair only when both lists are
	 * the same size.
	 */
	private ArrayList contactExtras, groupExtras;
	private ContactAdapter contactAdapter;
	private ContactListAdapter groupAdapter;
	/**
	 * titleFormat is a format string with one count argument, used to show how many items are
	 * selected on the confirm button.
	 */
	private String titleFormat, selectAllText, deselectAllText;

	/**
	 * destroyed is set in onDestroy and read by outside tasks through isActivityDestroyed.
	 * submitting blocks a second circle submit until onUpdateUI or onError clears it.
	 */
	private boolean contactsChanged, groupsChanged, showSmsFlag, smsBatch,
			destroyed, submitting;
	private String[] sectionStrings;
	private String[] letters, sectionTitles, groupLetters, groupSectionTitles;
	/**
	 * Maps an index letter to the list position where its section starts. The key "%" maps to
	 * position 0, the search header, in the modes that have that header.
	 */
	private HashMap letterIndexMap, groupLetterIndexMap;
	/**
	 * The selection-locked flags hide the letter bars on tab switches, whatever the list size.
	 */
	private boolean contactsSelectionLocked, groupsSelectionLocked,
			contactsTabSelected = true;

	private GroupInfo currentGroup;
	private Intent launchIntent;
	/**
	 * selectedSmsKeys uses keys of the form "rawContactId firstNumber" mapped to TRUE, and serves
	 * the SMS and circle modes. selectedGroupIds maps a Long raw contact id to TRUE and serves the
	 * batch, add-member and remove-member modes.
	 */
	private HashMap selectedSmsKeys, selectedGroupIds;
	/**
	 * Added to the contact count when select-all is pressed in circle mode, so the two together
	 * stay within 500.
	 */
	private int existingCount;
	private String searchKeyword;
	private ContactPhotoLoader contactLoader, groupLoader;
	private ContactLoadTask loadTask;

	private AnimationDrawable loadingAnimation;
	/**
	 * Defaults to 1, plain browsing, when the launch intent has no action this class knows.
	 */
	private int mode = 1, lastMode;
	private Resources resources;

	private final int MODE_NORMAL = 1, MODE_SELECT_SMS = 2, MODE_BATCH = 3,
			MODE_INSERT_OR_EDIT = 4, MODE_VIEW_GROUP = 5,
			MODE_ADD_MEMBER = 6, MODE_REMOVE_MEMBER = 7,
			MODE_SELECT_CIRCLE = 8;

	/**
	 * Screens at most this wide get the smaller floating tip in showFloatingTip.
	 */
	private final int SCREEN_WIDTH_LIMIT = 320;

	/**
	 * Holds the contact whose update screen was opened with request code 1, until onActivityResult
	 * reads it and clears it.
	 */
	private Contact pendingContact;

	private TextView floatingTip;
	private Handler uiHandler;
	/**
	 * Posted to uiHandler from outside this class. onDestroy removes it so it cannot run after
	 * teardown.
	 */
	private ContactHideRunnable refreshTask;
	private MenuPopupWindow popupMenu;
	/**
	 * Shared by both places that lazily create popupMenu, so one listener serves the browsing menu
	 * and the group menu.
	 */
	private PopupActionListener menuListener = new PopupActionListener(this);

	/**
	 * Sets up the bottom select bar for the two modes that key selections by contact and number,
	 * SMS and circle. It creates selectedSmsKeys, which onClick expects to be non-null in those
	 * modes.
	 */
	private void addSelectBar() {
		bottomBar = (LinearLayout) getLayoutInflater().inflate(
				R.layout.activity_send_sms_bottom, null);
		selectAllText = getString(R.string.all_select);
		deselectAllText = getString(R.string.all_deselect);
		titleFormat = getString(R.string.selected_contact_number_format);
		selectedSmsKeys = new HashMap();
		confirmButton = (Button) bottomBar.findViewById(R.id.contact_btn_selected);
		// Starts the counter at zero, since nothing is selected yet.
		confirmButton.setText(String.format(titleFormat,
				new Object[] { Integer.valueOf(0) }));
		confirmButton.setOnClickListener(this);
		selectAllButton = (Button) bottomBar.findViewById(R.id.contact_btn_all);
		selectAllButton.setOnClickListener(this);
		// The bar is added to containerLayout, which onCreate must have looked up before this
		// runs.
		containerLayout.addView(bottomBar);
	}

	/**
	 * Rebuilds the fast-scroll data from contacts, and from groups in mode 1. Each entry in
	 * letters marks the list position where a new index letter starts. Each entry in sectionTitles
	 * holds the first character of that row's name. Positions are offset by one in the modes that
	 * have a search header, which are the same modes onCreate gives one.
	 */
	private void buildSectionIndex() {
		letterIndexMap = new HashMap();

		if ((mode == MODE_NORMAL) || (mode == MODE_SELECT_SMS)
				|| (mode == MODE_BATCH) || (mode == MODE_ADD_MEMBER)
				|| (mode == MODE_SELECT_CIRCLE)) {

			// index 0 is reserved for the search header
			letters = new String[contacts.size() + 1];
			sectionTitles = new String[contacts.size() + 1];

			// A key the letter bar can ask for to jump to the search header.
			letterIndexMap.put("%", 0);

			for (int i = 0; i < contacts.size(); i++) {
				// Seeded with a blank, which getIndexLetter never returns, so the first contact
				// always starts a section.
				String str = " ";

				if (i - 1 >= 0) {
					str = getIndexLetter(((Contact) contacts.get(i - 1))
							.getSortLetter());
				}

				// Contacts are taken to be sorted by sort letter, so a change from the previous
				// row starts a new section. For example, sort letters a, a, b give A at position 1
				// and B at position 3, and positions 2 and 4 stay null.
				if (!str.equals(getIndexLetter(((Contact) contacts.get(i))
						.getSortLetter()))) {
					letterIndexMap.put(
							getIndexLetter(((Contact) contacts.get(i))
									.getSortLetter()), i + 1);

					letters[(1 + i)] = getIndexLetter(((Contact) contacts
							.get(i)).getSortLetter());
				}

				// Filled for every row, unlike letters, which is set only at section starts.
				sectionTitles[(1 + i)] = firstChar(((Contact) contacts.get(i))
						.getDisplayName());
			}

		}

		else {
			// Without a header the positions match list indexes exactly. sectionTitles still gets
			// one spare slot at the end, and that slot stays null.
			letters = new String[contacts.size()];
			sectionTitles = new String[1 + contacts.size()];

			for (int i = 0; i < contacts.size(); i++) {
				String str = " ";

				if (0 <= i - 1) {
					str = getIndexLetter(((Contact) contacts.get(i - 1))
							.getSortLetter());
				}

				if (!str.equals(getIndexLetter(((Contact) contacts.get(i))
						.getSortLetter()))) {
					letterIndexMap.put(
							getIndexLetter(((Contact) contacts.get(i))
									.getSortLetter()), i);

					letters[i] = getIndexLetter(((Contact) contacts.get(i))
							.getSortLetter());
				}

				sectionTitles[i] = firstChar(((Contact) contacts.get(i))
						.getDisplayName());
			}
		}

		// Only mode 1 shows the group tab, so group index data is built only there. It always uses
		// the header offset, because init_nothmode_view gives the group list its own search
		// header.
		if (mode == 1) {
			this.groupLetterIndexMap = new HashMap();
			this.groupLetters = new String[1 + this.groups.size()];
			this.groupSectionTitles = new String[1 + this.groups.size()];
			this.groupLetterIndexMap.put("%", Integer.valueOf(0));

			for (int i = 0; i < this.groups.size(); i++) {
				String str = " ";

				if (i - 1 >= 0) {
					str = getIndexLetter(((Contact) this.groups.get(i - 1))
							.getSortLetter());
				}

				if (!str.equals(getIndexLetter(((Contact) this.groups.get(i))
						.getSortLetter()))) {
					this.groupLetterIndexMap.put(
							getIndexLetter(((Contact) this.groups.get(i))
									.getSortLetter()), Integer.valueOf(i + 1));

					this.groupLetters[(i + 1)] = getIndexLetter(((Contact) this.groups
							.get(i)).getSortLetter());
				}

				this.groupSectionTitles[(i + 1)] = firstChar(((Contact) this.groups
						.get(i)).getDisplayName());
			}

		}

	}

	/**
	 * Opens the SMS path for one contact. With several numbers it shows a chooser, with prefix in
	 * front of each number, and SmsClickListener acts on the choice. With exactly one number it
	 * sends straight away. The contact must have at least one number. paramBoolean is passed
	 * through to the sending step without being read here.
	 */
	private void showSmsChooser(Contact paramContact, String paramString,
			boolean paramBoolean) {
		List localList = paramContact.getPhoneNumbers();

		if (localList.size() > 1) {
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);

			localBuilder.setTitle(paramContact.getDisplayName());

			String[] arrayOfString = new String[localList.size()];

			for (int i = 0; i < localList.size(); i++) {
				arrayOfString[i] = (paramString + ((MessageEntry) localList
						.get(i)).getContent());
			}

			localBuilder.setItems(arrayOfString, new SmsClickListener(this,
					localList, paramBoolean));

			localBuilder.setNegativeButton(R.string.negative, null);

			localBuilder.create().show();
		} else {
			// A single number skips the dialog.
			sendSmsByActivity(((MessageEntry) localList.get(0)).getContent(),
					paramBoolean);
		}
	}

	/**
	 * Does the same as addSelectBar, but takes the counter format as an argument and creates
	 * selectedGroupIds instead of selectedSmsKeys, for the modes whose selections are keyed by raw
	 * contact id.
	 */
	private void initTitledSelectBar(String title) {
		this.titleFormat = title;
		this.selectAllText = getString(R.string.all_select);
		this.deselectAllText = getString(R.string.all_deselect);
		this.selectedGroupIds = new HashMap();
		this.bottomBar = ((LinearLayout) getLayoutInflater().inflate(
				R.layout.activity_send_sms_bottom, null));
		this.confirmButton = ((Button) this.bottomBar
				.findViewById(R.id.contact_btn_selected));
		this.confirmButton.setText(String.format(title,
				new Object[] { Integer.valueOf(0) }));
		this.confirmButton.setOnClickListener(this);
		this.selectAllButton = ((Button) this.bottomBar
				.findViewById(R.id.contact_btn_all));
		this.selectAllButton.setOnClickListener(this);
		this.containerLayout.addView(this.bottomBar);
	}

	/**
	 * Sets mode 1 up with two tabs when AppConfig.showPhotos is on. It hides the top layout, shows
	 * the bottom tab bar with the contact tab marked, and builds the group pull list with its own
	 * search header, adapter, scroll listener and letter bar. The false flag given to the
	 * listeners marks the group side. It reads contactsRefreshList, so onCreate must have set that
	 * field first.
	 */
	private void init_nothmode_view() {
		// 4 is View.INVISIBLE, so the layout still takes up its space.
		findViewById(R.id.topLayout).setVisibility(4);
		contactsTabButton.setBackgroundResource(R.drawable.menu_contact);
		groupsTabButton.setBackgroundResource(R.drawable.menu_group2);
		findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);

		menuButton = (Button) findViewById(R.id.menu);
		backButton = (Button) findViewById(R.id.back);
		menuButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		groupsRefreshList = (XPullToRefreshListView) findViewById(2131624576);
		groupsRefreshList.initList(this, R.layout.activity_list, true);
		groupsRefreshList.setOnRefreshListener(new RefreshListenerImpl(this));
		groupListView = groupsRefreshList.getListView();

		RelativeLayout headerViewc = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.header_layout_item, null);
		// This header takes list position 0, which is why buildSectionIndex offsets group
		// positions and the context menu subtracts one.
		groupListView.addHeaderView(headerViewc);
		groupListView.setOnItemClickListener(new ContactItemClickListener(
				this, null));
		groupListView.setOnCreateContextMenuListener(this);

		groupSearchInput = ((EditText) headerViewc
				.findViewById(R.id.output_filter_edittext));
		headerSearchIcon = ((ImageView) headerViewc
				.findViewById(R.id.search_cancel_icon_tv));
		headerSearchIcon.setOnClickListener(new ClearInputListener(this));
		groupSearchInput.addTextChangedListener(new ContactSearchWatcher(this, false));
		groupLetterList = (MyLetterListView) findViewById(R.id.ccst_contact_letter_list);
		groupAdapter = new ContactListAdapter(this);
		groupListView.setAdapter(groupAdapter);
		groupListView.setOnScrollListener(new ContactScrollListener(this,
				false));
		groupLetterList.setListener(new ContactLetterListener(this, false));
		// The last sync time is shown on both pull lists. Both fall back to a no-time state when
		// the config value is missing or empty.
		String updateTime = AppConfig.getConfig("XContact-UpdateTime");
		if ((updateTime != null) && (updateTime.length() > 0)) {
			String time = DateFormatter.format(updateTime);
			groupsRefreshList.setUpdateTime(time);
			contactsRefreshList.setUpdateTime(time);
		} else {
			groupsRefreshList.showNoUpdateTime();
			contactsRefreshList.showNoUpdateTime();
		}
	}

	/**
	 * Returns the first character of the trimmed name, or "#" for a null or blank name. For
	 * example, " Li Lei" gives "L".
	 */
	private String firstChar(String paramString) {
		if ((paramString == null)
				|| (paramString.trim().length() == 0)) {
			return "#";
		}
		return paramString.trim().substring(0, 1);
	}

	/**
	 * Turns a sort letter into an index key. An ASCII letter comes back upper-cased, anything else
	 * comes back as "#", and a null or blank string gives "#". For example, "wang" gives "W" and
	 * "3com" gives "#".
	 */
	private String getIndexLetter(String string) {
		if ((string == null) || (string.trim().length() == 0)) {
			return "#";
		} else {
			String str = string.trim().substring(0, 1);

			if (Pattern.compile("^[A-Za-z]+$").matcher(str).matches()) {
				str = str.toUpperCase();
			} else {
				str = "#";
			}

			return str;
		}
	}

	/**
	 * Creates the handler, the hide runnable and the floating tip view. onResume adds that view to
	 * the window manager, so this must run in onCreate before the first resume.
	 */
	private void initViews() {
		uiHandler = new Handler();
		refreshTask = new ContactHideRunnable(this, null);
		floatingTip = ((TextView) getLayoutInflater().inflate(
				R.layout.contact_local_section_dialog, null));
		// 8 is View.GONE, so the tip stays hidden until something outside this class shows it.
		floatingTip.setVisibility(8);
	}

	/**
	 * Posts the refresh-finish work to the base class handler instead of running it at once, so it
	 * runs after the current callback returns.
	 */
	private final void finishRefresh() {
		this.getHandler().post(
				new ContactRefreshRunnable(this));
	}

	/**
	 * Creates the contact adapter the first time only, then starts a new background load. Any
	 * earlier load is cancelled first, so two loads never write to the shared lists at once.
	 */
	private void loadContacts() {
		if (contactAdapter == null) {
			contactAdapter = new ContactAdapter(this);
			contactListView.setAdapter(contactAdapter);
		}

		if (loadTask != null) {
			loadTask.cancel(true);
		}

		loadTask = new ContactLoadTask(this);
		loadTask.execute(new Void[0]);
	}

	/**
	 * Puts mode 1 back to single-list layout when showPhotos is off. The contact tab is forced as
	 * the selection, the top bar is shown, the bottom tab bar is hidden, and the group views are
	 * hidden only if init_nothmode_view has already made them.
	 */
	private void resetViewState() {
		this.contactsTabSelected = true;
		findViewById(R.id.bottomLayout).setVisibility(4);
		findViewById(R.id.topLayout).setVisibility(View.VISIBLE);

		if (this.groupsRefreshList != null) {
			this.groupsRefreshList.setVisibility(8);
			this.contactsRefreshList.setVisibility(View.VISIBLE);
		}

		if (this.groupLetterList != null) {
			this.groupLetterList.setVisibility(8);
			this.contactLetterList.setVisibility(0);
		}

		if (this.emptyView != null) {
			this.emptyView.setVisibility(8);
		}
	}

	/**
	 * Runs when the user pulls to refresh. A server query is sent only in mode 1 with showPhotos
	 * on and a proxy connection up. In every other case the pull indicator is stopped at once, so
	 * it never stays spinning.
	 */
	@Override
	public void doRefreshPullDownListView() {
		if (!NetworkUtils.isProxyConnected()) {
			showToast(R.string.network_not_connected);
			stopPullDownListView(false);
			finishRefresh();
		} else {
			if ((this.mode == 1) && (AppConfig.showPhotos)) {
				ServerRequests.getInstance().queryContactUpdate(this, 0);
			} else {
				stopPullDownListView(false);
				finishRefresh();
			}
		}
	}

	@Override
	protected void handleReceiver(Context paramContext, Intent paramIntent) {
		super.handleReceiver(paramContext, paramIntent);

		String str = paramIntent.getAction();
		// The first three actions each mean the contact data changed. They fall to the final else,
		// which clears both photo caches and reloads.
		if ((!"com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS"
				.equals(str))
				&& (!"com.brinofen.phone.intent.BrinofenIntent.ACTION_ACCOUT_MODIFY_GROUP"
						.equals(str))
				&& (!"com.brinofen.phone.intent.BrinofenIntent.ACTION_NULL_CONTACTS_NUMBER"
						.equals(str))) {
			if ("com.brinofen.phone.intent.BrinofenIntent.ACTION_SYS_ACTIVED_RECEIVER"
					.equals(str)) {
				// Account activation and logout change showPhotos, so the mode 1 layout is rebuilt
				// the matching way.
				if (mode == 1) {
					if (AppConfig.showPhotos) {
						init_nothmode_view();
					} else {
						resetViewState();
					}
				}
			} else if ("com.brinofen.phone.intent.BrinofenIntent.ACTION_ACCOUNT_LOGOUT"
					.equals(str)) {
				if (mode == 1) {
					if (AppConfig.showPhotos) {
						init_nothmode_view();
					} else {
						resetViewState();
						if (contactAdapter != null)
							contactAdapter.notifyDataSetChanged();
					}
				}
				if (contactAdapter != null) {
					contactAdapter.notifyDataSetChanged();
				}
			}
		} else {
			// contactLoader is not checked for null here, unlike groupLoader, so it must have been
			// set by the time one of these broadcasts arrives.
			contactLoader.clearCache();
			if (groupLoader != null) {
				groupLoader.clearCache();
			}
			loadContacts();
		}
	}

	/**
	 * paramInt is 1 for the menu button and 2 for the back button, matching what onClick passes
	 * in. In mode 1, the value 2 opens a popup menu next to the back view, and the value 1 opens
	 * the group screen. The popup has four entries when the current tab's full list has items, and
	 * only the last two otherwise.
	 */
	@Override
	protected void handleTitleAction(int paramInt) {

		int item_length;
		switch (mode) {

		case MODE_NORMAL:
			if (2 == paramInt) {
				if (this.contactsTabSelected) {
					// The item count is worked out before the array is filled, so that the array
					// length always matches the branch that fills it.
					if ((this.allContacts == null)
							|| (this.allContacts.size() <= 0)) {
						item_length = 2;
					} else {
						item_length = 4;
					}

				} else if ((this.allGroups == null)
						|| (this.allGroups.size() <= 0)) {
					item_length = 2;
				} else {
					item_length = 4;
				}

				int[] arrayOfInt = new int[item_length];

				if (this.contactsTabSelected) {
					if ((this.allContacts != null)
							&& (this.allContacts.size() > 0)) {
						arrayOfInt[0] = 2131427685;
						arrayOfInt[1] = 2131427686;
						arrayOfInt[2] = 2131427538;
						arrayOfInt[3] = 2131427400;
					} else {
						arrayOfInt[0] = 2131427538;
						arrayOfInt[1] = 2131427400;
					}
				} else if ((this.allGroups != null)
						&& (this.allGroups.size() > 0)) {
					arrayOfInt[0] = 2131427685;
					arrayOfInt[1] = 2131427686;
					arrayOfInt[2] = 2131427538;
					arrayOfInt[3] = 2131427400;
				} else {
					arrayOfInt[0] = 2131427538;
					arrayOfInt[1] = 2131427400;
				}

				// The popup is created once and reused. Later calls only swap its item array.
				if (this.popupMenu == null) {
					this.popupMenu = new MenuPopupWindow(
							findViewById(R.id.back));
					this.popupMenu.setListener(this.menuListener);
				}

				this.popupMenu.setItems(arrayOfInt);
				this.popupMenu.showAtAnchor();
			}
			if (1 == paramInt) {
				StatisticsHelper
						.recordEvent(this, "Contslinkgroup");
				startActivity(new Intent(
						"com.brinofen.phone.intent.BrinofenIntent.CONTACT_GROUP"));
			}
			break;
		case MODE_SELECT_SMS:
		case MODE_BATCH:
		case MODE_ADD_MEMBER:
		case MODE_REMOVE_MEMBER:

		case MODE_SELECT_CIRCLE:
			// In the selection modes, only the menu-button value has an effect, and it closes the
			// screen without a result.
			if (1 == paramInt) {
				finish();
			}
			break;
		case MODE_VIEW_GROUP:
			if (1 == paramInt) {
				finish();
				break;
			} else if ((2 != paramInt) || (this.currentGroup == null)) {
				break;
			} else {
				int[] items;

				// The add-member entry is left out when allContacts is empty, so the group menu
				// has three entries instead of four.
				if ((this.allContacts == null) || (this.allContacts.size() <= 0)) {
					item_length = 3;
				} else {
					item_length = 4;
				}

				items = new int[item_length];

				if ((this.allContacts != null)
						&& (this.allContacts.size() > 0)) {
					items[0] = R.string.share_group;
					items[1] = R.string.menu_view_group_rename;
					items[2] = R.string.menu_view_group_add_member;
					items[3] = R.string.menu_view_group_remove_member;

				} else {
					items[0] = R.string.share_group;
					items[1] = R.string.menu_view_group_rename;
					items[2] = R.string.menu_view_group_remove_member;
				}

				if (this.popupMenu == null) {
					this.popupMenu = new MenuPopupWindow(
							this.findViewById(R.id.back));
					this.popupMenu.setListener(this.menuListener);
				}

				this.popupMenu.setItems(items);
				this.popupMenu.showAtAnchor();
				break;
			}
		default:
			break;
		}
	}

	/**
	 * Handles the return from the contact update screen, which was opened with request code 1. A
	 * missing HASUPDATE extra counts as true and leaves the contact unchanged. Only an explicit
	 * false clears the contact's update flag and redraws both lists. pendingContact is then
	 * cleared in either case.
	 */
	@Override
	protected void onActivityResult(int paramInt1, int paramInt2,
			Intent paramIntent) {
		Logger.info("CircleActivity:+ requestConde===" + paramInt1
				+ "resultCode ==" + paramInt2);

		if ((paramInt2 == RESULT_OK) && (paramInt1 == 1)) {
			if (this.pendingContact != null) {
				boolean hasUpdate = paramIntent.getBooleanExtra("HASUPDATE",
						true);

				if (!hasUpdate) {
					this.pendingContact.setHasUpdate(hasUpdate);

					if (contactAdapter != null) {
						contactAdapter.notifyDataSetChanged();
					}

					if (groupAdapter != null) {
						groupAdapter.notifyDataSetChanged();
					}
				}

				this.pendingContact = null;
			}
		}
	}

	/**
	 * Handles tab switches first for any mode, then runs the mode's own handling of the clicked
	 * id. The selection modes have a confirm id and a select-all id, and both update the counter
	 * on the confirm button.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (R.id.menu == id) {
			handleTitleAction(1);
		} else if (R.id.back == id) {
			handleTitleAction(2);
		} else {
			// Re-pressing the tab that is already selected does nothing.
			if (R.id.contact_tab_btn == id) {
				if (!this.contactsTabSelected) {
					this.contactsTabSelected = true;
					this.contactsTabButton
							.setBackgroundResource(R.drawable.menu_contact);
					this.groupsTabButton
							.setBackgroundResource(R.drawable.menu_group2);
					this.groupsRefreshList.setVisibility(8);
					this.groupLetterList.setVisibility(8);
					this.contactsRefreshList.setVisibility(View.VISIBLE);
					this.contactLetterList.setVisibility(View.VISIBLE);

					// The empty hint appears only for a signed-in session with no contacts.
					if ((PhoneApplication.getInstance().getSession() == null)
							|| (this.contacts.size() != 0)) {
						this.emptyView.setVisibility(8);
					} else {
						this.emptyView.setVisibility(View.VISIBLE);
					}

					// The letter bar shows only when the list has more than 10 rows and is not
					// locked. For example, 11 contacts show it and 10 do not.
					if ((this.contacts == null) || (this.contacts.size() <= 10)
							|| (this.contactsSelectionLocked)) {
						this.contactLetterList.setVisibility(8);
					} else {
						this.contactLetterList.setVisibility(View.VISIBLE);
					}
				}

			} else if ((R.id.group_tab_btn == id) && (this.contactsTabSelected)) {
				this.contactsTabSelected = false;
				this.contactsTabButton
						.setBackgroundResource(R.drawable.menu_contact2);
				this.groupsTabButton
						.setBackgroundResource(R.drawable.menu_group);
				this.contactsRefreshList.setVisibility(8);
				this.contactLetterList.setVisibility(8);
				this.groupsRefreshList.setVisibility(View.VISIBLE);
				this.groupLetterList.setVisibility(View.VISIBLE);

				if ((PhoneApplication.getInstance().getSession() == null)
						|| (this.groups.size() != 0)) {
					this.emptyView.setVisibility(8);
				} else {
					this.emptyView.setVisibility(View.VISIBLE);
				}

				if ((this.groups == null) || (this.groups.size() <= 10)
						|| (this.groupsSelectionLocked)) {
					this.groupLetterList.setVisibility(8);
				} else {
					this.groupLetterList.setVisibility(View.VISIBLE);
				}
			}

			switch (this.mode) {

			case 1:
				// The clicked view's tag holds the row index into the full list of the current
				// tab.
				if ((R.id.phone_number_view == id)
						&& (!contactsSelectionLocked)) {
					int i = ((Integer) view.getTag()).intValue();

					if (contactsTabSelected) {
						this.pendingContact = ((Contact) allContacts.get(i));
					} else {
						this.pendingContact = ((Contact) allGroups.get(i));
					}

					if (this.pendingContact != null) {
						Intent localIntent = new Intent(
								"com.brinofen.phone.intent.BrinofenIntent.ACTION_CONTACT_UPDATE");
						localIntent.putExtra("rawContactId",
								this.pendingContact.getRawContactId());
						startActivityForResult(localIntent, 1);
					}
				}
				break;
			case MODE_SELECT_SMS:
				// Collects the selected contacts in list order by rebuilding each row's key, the
				// raw contact id, a space, and its first number. Each match is added and its key
				// removed. The list is stored in PhoneApplication under the action name, and may
				// be empty.
				if (2131623947 == id) {
					ArrayList localArrayList = new ArrayList();
					Iterator localIterator;
					Contact localContact;
					String selectionKey;
					if (selectedSmsKeys.size() > 0) {
						localIterator = contacts.iterator();
						while (localIterator.hasNext()) {
							localContact = (Contact) localIterator.next();
							// selection key: raw contact id and first number
							selectionKey = localContact.getRawContactId() + " "
									+ ((MessageEntry) localContact
											.getPhoneNumbers().get(0))
											.getContent();
							if ((selectedSmsKeys.get(selectionKey) != null)
									&& (((Boolean) selectedSmsKeys.get(selectionKey))
											.booleanValue())) {
								localArrayList.add(localContact);
								selectedSmsKeys.remove(selectionKey);
							}
						}
					}
					PhoneApplication.getInstance().putExtra(
							"com.brinofen.phone.intent.BrinofenIntent.ACTION_SELECT_SMS_RECEIVER",
							localArrayList);

					// A batch launch goes straight on to the send screen. Otherwise the caller
					// gets RESULT_OK with its own launch intent back.
					if (this.smsBatch) {
						Intent sendSmsIntent = new Intent(
								"com.brinofen.phone.intent.BrinofenIntent.SEND");
						sendSmsIntent
								.putExtra("isSmsBatch", this.smsBatch);
						startActivity(sendSmsIntent);
						finish();
					} else {
						setResult(RESULT_OK, this.launchIntent);
						finish();
					}
				} else if ((2131623948 == id) && (contacts != null)
						&& (contacts.size() != 0)) {
					Contact contact;
					// Here select-all toggles on the button's current text, not on a count, so the
					// text must always match the selection state.
					if ((deselectAllText.equals(selectAllButton.getText()))) {
						selectedSmsKeys.clear();
						contactAdapter.notifyDataSetChanged();
						selectAllButton.setText(selectAllText);
					} else {
						selectedSmsKeys.clear();
						Iterator iterator = contacts.iterator();
						while (iterator.hasNext()) {
							contact = (Contact) iterator.next();
							selectedSmsKeys
									.put((contact.getRawContactId() + " ")
											+ ((MessageEntry) contact
													.getPhoneNumbers().get(0))
													.getContent(),
											Boolean.valueOf(true));
							contactAdapter.notifyDataSetChanged();
							selectAllButton.setText(deselectAllText);
						}
					}
					// Shows the count of keys now in the map, which is 0 after a clear and the
					// contact count after select-all.
					confirmButton.setText(String.format(titleFormat,
							new Object[] { Integer.valueOf(selectedSmsKeys
									.size()) }));
				}
				break;
			// Batch deletion keyed by raw contact id. Confirm builds a delete dialog, and
			// BatchContactClickListener receives a copy of the selected ids.
			case MODE_BATCH:
				switch (id) {
				case 2131623947:
					if (selectedGroupIds.size() > 0) {
						ArrayList localArrayList = new ArrayList();
						localArrayList.addAll(selectedGroupIds.keySet());
						AlertDialog.Builder localBuilder = new AlertDialog.Builder(
								this);
						localBuilder
								.setTitle(R.string.delete_contact_title_confirm);
						// With exactly one selection the contact's name is looked up for the
						// message. Any lookup failure falls back to the count message.
						if ((selectedGroupIds.size() == 1)) {
							long l2 = ((Long) localArrayList.get(0))
									.longValue();
							try {
								localBuilder.setMessage(getString(
										R.string.delete_group_format,
										new Object[] { ContactDao
												.getInstance().getContact(l2)
												.getDisplayName() }));
							} catch (Exception lookupException) {
								lookupException.printStackTrace();
								String countMessage = getString(
										R.string.delete_group_count_format,
										new Object[] { Integer
												.valueOf(selectedGroupIds
														.size()) });
								localBuilder.setMessage(countMessage);
							}
						} else {
							String countMessage = getString(
									R.string.delete_group_count_format,
									new Object[] { Integer
											.valueOf(selectedGroupIds.size()) });
							localBuilder.setMessage(countMessage);
						}
						localBuilder.setPositiveButton(R.string.positive_str,
								new BatchContactClickListener(this,
										localArrayList));
						localBuilder.setNegativeButton(R.string.negative, null);
						localBuilder.create().show();
					} else {
						showToast(this.resources
								.getText(R.string.mustSeletGroup), 1);
					}
					break;
				case 2131623948:
					if ((contacts != null) && (contacts.size() != 0)) {
						// Here select-all toggles on size. For example, 5 contacts with 5 selected
						// clears the selection, while 5 contacts with 3 selected selects all 5.
						if (selectedGroupIds.size() == contacts.size()) {
							selectedGroupIds.clear();
							contactAdapter.notifyDataSetChanged();
							selectAllButton.setText(selectAllText);
						} else {
							selectedGroupIds.clear();
							Iterator contactIterator = contacts.iterator();
							while (contactIterator.hasNext()) {
								Contact rowContact = (Contact) contactIterator
										.next();
								selectedGroupIds.put(
										Long.valueOf(rowContact
												.getRawContactId()),
										Boolean.valueOf(true));
								contactAdapter.notifyDataSetChanged();
								selectAllButton.setText(deselectAllText);
							}
						}
						confirmButton.setText(String.format(titleFormat,
								new Object[] { Integer.valueOf(
										selectedGroupIds.size()) }));
					}
					break;
				default:
					break;
				}
				break;
			case MODE_VIEW_GROUP:

				switch (id) {
				// Any of these three ids opens the add-member screen for currentGroup with request
				// code 6.
				case 2131624584:
				case R.id.add_group_member: // the empty group's add-member views
				case R.id.iv_radio:
					Intent addMemberIntent = new Intent(
							"com.brinofen.phone.intent.BrinofenIntent.CONTACT_GROUP_ADD_MEMBER");
					addMemberIntent.putExtra("group", currentGroup);
					startActivityForResult(addMemberIntent, 6);
					break;
				default:
					break;
				}
				break;
			case MODE_ADD_MEMBER:
				// Confirm asks for approval, naming the group and the count.
				// ContactSendClickListener handles the approval and DialogCancelListener handles
				// the cancel.
				if (2131623947 == id) {
					if (selectedGroupIds.size() > 0) {
						DialogBuilder localDialogBuilder2 = new DialogBuilder(
								this);
						localDialogBuilder2
								.setTitle(getString(2131427409));

						// currentGroup is known to be non-null here, because onCreate finishes
						// early in this mode when the extra is missing.
						String confirmMessage = getString(
								R.string.add_member_group_format, new Object[] {
										currentGroup.getName(),
										Integer.valueOf(selectedGroupIds.size()) });
						localDialogBuilder2.setMessage(confirmMessage);

						localDialogBuilder2
								.setPositiveButton(
										getString(R.string.positive_str),
										new ContactSendClickListener(this));
						localDialogBuilder2.setNegativeButton(
								getString(R.string.negative),
								new DialogCancelListener(this));
						localDialogBuilder2.create().show();
					} else {
						String toastText = getString(R.string.mustSeletmember);
						showToast(toastText);
					}
				} else if ((2131623948 == id) && (contacts != null)
						&& (contacts.size() != 0)) {
					if (selectedGroupIds.size() == contacts.size()) {
						selectedGroupIds.clear();
						contactAdapter.notifyDataSetChanged();
						selectAllButton.setText(selectAllText);
					} else {
						selectedGroupIds.clear();
						Iterator localIterator = contacts.iterator();
						while (localIterator.hasNext()) {
							Contact rowContact = (Contact) localIterator
									.next();
							selectedGroupIds.put(
									Long.valueOf(rowContact
											.getRawContactId()),
									Boolean.valueOf(true));
							contactAdapter.notifyDataSetChanged();
							selectAllButton.setText(deselectAllText);
						}
					}
					confirmButton.setText(String.format(titleFormat,
							new Object[] { Integer.valueOf(selectedGroupIds
									.size()) }));
				}
				break;
			case MODE_REMOVE_MEMBER:
				// Works the same way as add-member, except that ContactDeleteClickListener2 and
				// CancelOnClickListener handle the dialog buttons.
				if (2131623947 == id) {
					if (selectedGroupIds.size() > 0) {
						DialogBuilder localDialogBuilder = new DialogBuilder(
								this);
						localDialogBuilder
								.setTitle(getString(2131427409));

						String str = getString(
								R.string.remove_member_group_format, new Object[] {
										currentGroup.getName(),
										Integer.valueOf(selectedGroupIds.size()) });
						localDialogBuilder.setMessage(str);
						localDialogBuilder.setPositiveButton(
								getString(R.string.positive_str),
								new ContactDeleteClickListener2(this));
						localDialogBuilder.setNegativeButton(
								getString(R.string.negative),
								new CancelOnClickListener(this));
						localDialogBuilder.create().show();
					} else {
						String str = getString(R.string.mustSeletmember);
						showToast(str);
					}
				} else if ((2131623948 == id) && (contacts != null)
						&& (contacts.size() != 0)) {
					if (selectedGroupIds.size() == contacts.size()) {
						selectedGroupIds.clear();
						contactAdapter.notifyDataSetChanged();
						selectAllButton.setText(selectAllText);
					} else {
						selectedGroupIds.clear();
						Iterator localIterator = contacts.iterator();
						while (localIterator.hasNext()) {
							Contact rowContact = (Contact) localIterator
									.next();
							selectedGroupIds.put(
									Long.valueOf(rowContact
											.getRawContactId()),
									Boolean.valueOf(true));
							contactAdapter.notifyDataSetChanged();
							selectAllButton.setText(deselectAllText);
						}
					}
					confirmButton.setText(String.format(titleFormat,
							new Object[] { Integer.valueOf(selectedGroupIds
									.size()) }));
				}
				break;

			case MODE_SELECT_CIRCLE:
				// Circle confirm needs at least one selection, a proxy connection, and no submit
				// already under way.
				if (2131623947 == id) {
					ArrayList localArrayList = new ArrayList();
					Iterator localIterator;
					Contact localContact;
					String selectionKey;
					if (selectedSmsKeys.size() > 0) {
						if (!NetworkUtils.isProxyConnected()) {
							showToast(getString(R.string.notLink));
						} else if (!this.submitting) {
							// Set before the work starts, so a second tap is ignored until
							// onUpdateUI or onError clears the flag.
							this.submitting = true;
							this.confirmButton.setEnabled(false);
							localIterator = this.contacts.iterator();
							while (localIterator.hasNext()) {
								localContact = (Contact) localIterator.next();
								selectionKey = localContact.getRawContactId()
										+ " "
										+ ((MessageEntry) localContact
												.getPhoneNumbers().get(0))
												.getContent();
								if ((this.selectedSmsKeys.get(selectionKey) != null)
										&& (((Boolean) this.selectedSmsKeys
												.get(selectionKey)).booleanValue())) {
									// Each selected contact is copied field by field into a new
									// Contact, and the result list holds these copies.
									Contact contactCopy = new Contact();
									contactCopy
											.setRawContactId(localContact
													.getRawContactId());
									contactCopy.setDisplayName(localContact
											.getDisplayName());
									contactCopy.setSortName(localContact
											.getSortName());
									contactCopy.setPhotoId(localContact
											.getPhotoId());
									// The phone numbers go into a new list, so the copy does not
									// share its number list with the row.
									List localList = new ArrayList();
									localList.addAll(localContact
											.getPhoneNumbers());
									contactCopy.setPhoneNumbers(localList);
									contactCopy.setAccountName(localContact
											.getAccountName());
									contactCopy.setHasUpdate(localContact
											.getHasUpdate());
									contactCopy
											.setPinyinWords(localContact.getPinyinWords());
									contactCopy.setCategory(localContact
											.getCategory());
									contactCopy.setNote(localContact.getNote());
									contactCopy.setUpdateTime(localContact
											.getUpdateTime());
									contactCopy.setSignature(localContact
											.getSignature());
									contactCopy.setDetail(localContact
											.getDetail());
									localArrayList.add(contactCopy);
								}
							}
						}
					}

					// The screen closes with RESULT_OK only when the loop found a selected row. In
					// every other case it stays open.
					if ((localArrayList != null) && (localArrayList.size() != 0)) {
						Intent resultIntent = new Intent();
						PhoneApplication
								.getInstance()
								.putExtra(
										"circle_simple_contact_lsit",
										localArrayList);
						setResult(RESULT_OK, resultIntent);
						finish();
					}
				} else if ((2131623948 == id) && (contacts != null)
						&& (contacts.size() != 0)) {
					Contact contact;
					if ((deselectAllText.equals(selectAllButton.getText()))) {
						selectedSmsKeys.clear();
						this.contactAdapter.notifyDataSetChanged();
						selectAllButton.setText(selectAllText);
					} else if (contacts.size() + existingCount > 500) {
						showToast(getString(R.string.tooManyPerson));
						// Leaves the switch at once, so the selection and the counter stay as they
						// were.
						break;
					} else {
						selectedSmsKeys.clear();
						Iterator iterator = contacts.iterator();
						while (iterator.hasNext()) {
							contact = (Contact) iterator.next();
							selectedSmsKeys
									.put((contact.getRawContactId() + " ")
											+ ((MessageEntry) contact
													.getPhoneNumbers().get(0))
													.getContent(),
											Boolean.valueOf(true));
							contactAdapter.notifyDataSetChanged();
							selectAllButton.setText(deselectAllText);
						}
					}
					confirmButton.setText(String.format(titleFormat,
							new Object[] { Integer.valueOf(selectedSmsKeys
									.size()) }));
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * After the base class handles the change, both photo caches are cleared so the rows load
	 * fresh pictures.
	 */
	@Override
	public void onContactsStateChanged(ArrayList paramArrayList) {
		super.onContactsStateChanged(paramArrayList);

		if (contactLoader != null) {
			contactLoader.clearCache();
		}

		if (groupLoader != null) {
			groupLoader.clearCache();
		}
	}

	/**
	 * Works out which contact the long-pressed row belongs to, then runs the chosen menu action.
	 * Context menus are registered only in modes 1 and 5. Mode 1 lists have a search header at
	 * position 0, so one is subtracted, and a long-press on the header goes straight to super.
	 * Mode 5 has no header, so the position is used as it is.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem paramMenuItem) {
		int i = 0;

		Contact contact = null;
		AdapterView.AdapterContextMenuInfo adaptercontextmenuinfo = (AdapterView.AdapterContextMenuInfo) paramMenuItem
				.getMenuInfo();

		if (1 == mode) {
			if (contactsTabSelected) {
				if (adaptercontextmenuinfo.position == 0) {
					return super.onContextItemSelected(paramMenuItem);
				} else {
					contact = (Contact) allContacts
							.get(adaptercontextmenuinfo.position - 1);
				}
			} else {
				if (adaptercontextmenuinfo.position == 0) {
					return super.onContextItemSelected(paramMenuItem);
				} else {
					contact = (Contact) allGroups
							.get(adaptercontextmenuinfo.position - 1);
				}
			}

		} else
			contact = (Contact) allContacts.get(adaptercontextmenuinfo.position);

		// Several cases below read the first number without a size check. They rely on
		// onCreateContextMenu inflating the empty-number menus for contacts without numbers.
		switch (paramMenuItem.getItemId()) {

		// With several numbers a chooser is shown, and CallChooserListener places the call. With
		// one number the call starts at once.
		case 2131624629:
			List callNumbers = contact.getPhoneNumbers();
			if (callNumbers.size() > 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(contact.getDisplayName());
				String[] arrayOfString = new String[callNumbers.size()];
				for (i = 0; i < callNumbers.size(); i++) {
					arrayOfString[i] = ("呼叫 " + ((MessageEntry) callNumbers
							.get(i)).getContent());
				}
				builder.setItems(arrayOfString, new CallChooserListener(this,
						callNumbers));
				builder.setNegativeButton(R.string.negative, null);
				builder.create().show();
			} else {
				startCalling(((MessageEntry) callNumbers.get(0)).getContent());
			}
			break;
		case 2131624630:
			// Sending text needs showPhotos to be on. Otherwise the auth dialog is shown instead.
			if (AppConfig.showPhotos) {
				showSmsChooser(contact, getString(R.string.send_text),
						false);
			} else {
				showCheckAuthDialog();
			}
			break;
		case 2131624631:
			showSmsChooser(contact, getString(R.string.send_pic), true);
			break;
		case 2131624632:
			Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.EDIT");
			intent.putExtra("rawContactId", contact.getRawContactId());
			startActivity(intent);
			break;
		case 2131624633:

			AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this);
			deleteBuilder.setTitle(2131427409);

			// The delete prompt includes the quoted name only when the name is not blank.
			if ((contact.getDisplayName() == null)
					|| (contact.getDisplayName().trim().length() == 0)) {
				String deleteMessage = getString(2131427411) + " ？";
				deleteBuilder.setMessage(deleteMessage);
			} else {
				String deleteMessage = getString(2131427411) + " \""
						+ contact.getDisplayName() + "\" ？";
				deleteBuilder.setMessage(deleteMessage);
			}

			deleteBuilder.setPositiveButton(2131427372,
					new DeleteContactListener(this, contact));
			deleteBuilder.setNegativeButton(2131427374, null);
			deleteBuilder.create().show();
			break;
		case 2131624634:
			List dialNumbers = contact.getPhoneNumbers();

			// With several numbers a chooser is shown and DialChooserListener acts on the choice.
			// With one number the dial screen opens with that number.
			if (dialNumbers.size() > 1) {
				AlertDialog.Builder dialBuilder = new AlertDialog.Builder(
						this);
				dialBuilder.setTitle(contact.getDisplayName());
				String[] arrayOfString2 = new String[dialNumbers.size()];

				for (i = 0; i < dialNumbers.size(); i++) {
					arrayOfString2[i] = ("呼叫 " + ((MessageEntry) dialNumbers
							.get(i)).getContent());
				}

				dialBuilder.setItems(arrayOfString2, new DialChooserListener(
						this, dialNumbers));
				dialBuilder.setNegativeButton(R.string.negative, null);
				dialBuilder.create().show();
			} else {
				Intent intent1 = new Intent(
						"com.brinofen.phone.intent.BrinofenIntent.ACTION_DIAL");
				intent1.putExtra("phoneNumber",
						((MessageEntry) dialNumbers.get(0)).getContent());
				startActivity(intent1);
			}
			break;
		case 2131624639:

			try {
				// Removes the contact from currentGroup: first the stored membership, then the
				// contact's own membership list, then the visible list. Only after the stored
				// delete succeeds do the in-memory changes happen, because a BaseException jumps
				// to the failure toast.
				ContactDao.getInstance().deleteGroupMembership(
						String.valueOf(currentGroup.getId()),
						contact.getRawContactId());
				contact.getGroupMemberships().remove(
						new NamedRecord(String.valueOf(currentGroup.getId())));
				allContacts.remove(contact);
				contactAdapter.notifyDataSetChanged();
				showToast(R.string.remove_group_member_success);
				LinearLayout localLinearLayout = (LinearLayout) findViewById(R.id.no_group_member);

				// After the last member is removed, the add-member panel appears, except for the
				// groups with ids -1 and -2.
				if ((allContacts.size() == 0)
						&& (-1L != currentGroup.getId())
						&& (-2L != currentGroup.getId())) {
					localLinearLayout.setVisibility(View.VISIBLE);
					localLinearLayout.findViewById(
							R.id.add_group_member).setOnClickListener(this);
				}
			} catch (BaseException localBaseException) {
				localBaseException.printStackTrace();
				showToast(R.string.menu_remove_group_member_failed);
			}

			break;
		default:
			break;
		}

		return super.onContextItemSelected(paramMenuItem);
	}

	/**
	 * Picks the mode from the intent action, then builds the shared list, sets up the title and
	 * select bar for that mode, adds the search header where the mode uses one, registers for five
	 * broadcasts, and starts the first load. The calls run in this order because the mode-specific
	 * setup reads views looked up earlier, and the header must be in place before positions are
	 * counted.
	 */
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		setContentView(R.layout.activity_contact);
		resources = getResources();
		launchIntent = getIntent();
		if (launchIntent != null) {
			String action = launchIntent.getAction();
			if (action != null) {
				if ("com.brinofen.phone.intent.BrinofenIntent.ACTION_SELECT_SMS_RECEIVER"
						.equals(action)) {
					mode = MODE_SELECT_SMS;
				} else if ("com.brinofen.phone.intent.BrinofenIntent.CONTACT_BATCH"
						.equals(action)) {
					mode = MODE_BATCH;
				} else if ("com.brinofen.phone.intent.BrinofenIntent.CONTACT_VIEW_GROUP_MEMBER"
						.equals(action)) {
					mode = MODE_VIEW_GROUP;
				} else if ("com.brinofen.phone.intent.BrinofenIntent.CONTACT_GROUP_ADD_MEMBER"
						.equals(action)) {
					mode = MODE_ADD_MEMBER;
				} else if ("com.brinofen.phone.intent.BrinofenIntent.ACTION_INSERT_OR_EDIT"
						.equals(action)) {
					mode = MODE_INSERT_OR_EDIT;
				} else if ("com.brinofen.phone.intent.BrinofenIntent.CONTACT_GROUP_REMOVE_MEMBER"
						.equals(action)) {
					mode = MODE_REMOVE_MEMBER;
				} else if ("com.brinofen.phone.intent.BrinofenIntent.ACTION_SELECT_CIRCLE_MEMEBER"
						.equals(action)) {
					mode = MODE_SELECT_CIRCLE;
				}
			}
		}
		contactListView = doJoinPullDownListView(R.layout.activity_list);
		contactsRefreshList = (XPullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Pull-to-refresh is enabled only in mode 1, which is also the only mode where
		// doRefreshPullDownListView sends a request.
		if (mode == 1) {
			contactsRefreshList.setPullDisabled(false);
		} else {
			contactsRefreshList.setPullDisabled(true);
		}
		TitleBar localTitleBar = (TitleBar) findViewById(100);
		if (localTitleBar != null) {
			localTitleBar.setTitle(getString(R.string.password_new_reset_confirm_error));
			localTitleBar.setRightText(getString(R.string.text_name_success));
			localTitleBar.setLeftText(getString(R.string.password_new_reset_ok));
		}
		// Both names start out as the same empty list, so code reading either one sees no rows
		// before the first load.
		contacts = new ArrayList();
		allContacts = contacts;
		groups = new ArrayList();
		allGroups = groups;

		contactListView.setOnItemClickListener(new ContactItemClickListener(
				this, null));
		contactLetterList = ((MyLetterListView) findViewById(R.id.ccst_frg_cug_letter_list));
		contactLetterList.setListener(new ContactLetterListener(this, true));
		contactListView.setOnScrollListener(new ContactScrollListener(this,
				true));
		containerLayout = ((LinearLayout) findViewById(R.id.lyt_tab));
		contactsTabButton = ((Button) this.findViewById(R.id.contact_tab_btn));
		contactsTabButton.setOnClickListener(this);
		groupsTabButton = ((Button) this.findViewById(R.id.group_tab_btn));
		groupsTabButton.setOnClickListener(this);
		switch (mode) {

		case 1:
			handleTitleDisplay(getString(R.string.binded_contacts), 2130837763,
					getString(R.string.new_friends), null, 2130837981);
			registerForContextMenu(contactListView);
			if (AppConfig.showPhotos) {
				init_nothmode_view();
				break;
			}
			resetViewState();
			break;
		case 2:
			handleTitleDisplay(null, R.drawable.title_back,
					getString(R.string.menu_select_contact), null, -1);
			this.showSmsFlag = this.launchIntent.getBooleanExtra("showSmsFlag",
					true);
			if (launchIntent.hasExtra("isSmsBatch")) {
				this.smsBatch = launchIntent.getBooleanExtra("isSmsBatch", false);
			}
			this.addSelectBar();
			break;
		case 3:
			handleTitleDisplay(null, R.drawable.title_back,
					getString(R.string.menu_group_delete), null, -1);
			initTitledSelectBar(getString(R.string.selected_group_number_format));
			break;
		case 4:
			handleTitleDisplay(getString(R.string.group_forward), -1);
			break;
		case 5:
			this.currentGroup = ((GroupInfo) this.launchIntent
					.getSerializableExtra("group"));
			Logger.debug("group = " + currentGroup);
			// Modes 5, 6 and 7 need the group extra. Without it the activity finishes and returns
			// before any receiver is registered or any load starts.
			if (currentGroup == null) {
				finish();
				return;
			}
			// The groups with ids -1 and -2 get a plain back-only title, while other groups also
			// get a share icon.
			if ((-1L != this.currentGroup.getId())
					&& (-2L != this.currentGroup.getId())) {
				handleTitleDisplay(R.drawable.title_back,
						this.currentGroup.getName(),
						R.drawable.share);
			} else {
				handleTitleDisplay(null, R.drawable.title_back, this.currentGroup
						.getName(), null, -1);
			}
			this.sectionStrings = this.resources
					.getStringArray(R.array.contact_group_section);
			registerForContextMenu(this.contactListView);
			break;
		case 6:
			this.currentGroup = ((GroupInfo) launchIntent.getExtras().get("group"));
			if (currentGroup == null) {
				finish();
				return;
			}
			handleTitleDisplay(
					null,
					R.drawable.title_back,
					getString(R.string.menu_group,
							new Object[] { currentGroup.getName() }), null, -1);
			initTitledSelectBar(getString(R.string.selected_contact_number_format));
			break;
		case 7:
			currentGroup = ((GroupInfo) launchIntent.getExtras().get("group"));
			if (currentGroup == null) {
				finish();
				return;
			}
			this.handleTitleDisplay(
					null,
					R.drawable.title_back,
					this.getString(R.string.menu_remove_group_member,
							new Object[] { currentGroup.getName() }), null, -1);
			this.initTitledSelectBar(this.getString(2131427419));
			break;
		case 8:
			handleTitleDisplay(null, R.drawable.title_back, getString(2131427819), null, -1);
			addSelectBar();
			break;
		default:
			break;
		}
		headerLayout = ((LinearLayout) findViewById(R.id.load_container));
		loadingImage = ((ImageView) this.headerLayout
				.findViewById(R.id.loadingIcon));
		// The loading animation starts from onPreDraw, because starting it earlier does not
		// animate a drawable that has not yet been drawn.
		loadingImage.getViewTreeObserver().addOnPreDrawListener(this);
		loadingAnimation = ((AnimationDrawable) loadingImage.getBackground());
		this.emptyView = ((TextView) findViewById(R.id.empty_text));

		// These are exactly the modes that buildSectionIndex treats as having a header at position
		// 0, so the two lists of modes must stay in step.
		if ((mode == 1) || (mode == 2) || (mode == 3) || (mode == 6)
				|| (mode == 8)) {
			RelativeLayout headerViewc = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.header_layout_item, null);
			contactListView.addHeaderView(headerViewc);
			this.searchInput = ((EditText) headerViewc.findViewById(R.id.output_filter_edittext));
			this.searchIcon = ((ImageView) headerViewc.findViewById(R.id.search_cancel_icon_tv));
			this.searchIcon.setOnClickListener(new ClearSearchListener(this));
			this.searchInput.addTextChangedListener(new ContactSearchWatcher(this, true));
		} else if (mode == 4) {
			RelativeLayout headerViewl = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.activity_group_addcate, null);
			contactListView.addHeaderView(headerViewl);
		} else {
			// The remaining modes get no header at all, and the letter bar is switched to another
			// display mode.
			contactLetterList.setMode(2);
		}
		String[] arrayOfString = { "com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS",
				"com.brinofen.phone.intent.BrinofenIntent.ACTION_ACCOUT_MODIFY_GROUP",

				"com.brinofen.phone.intent.BrinofenIntent.ACTION_NULL_CONTACTS_NUMBER",
				"com.brinofen.phone.intent.BrinofenIntent.ACTION_SYS_ACTIVED_RECEIVER",
				"com.brinofen.phone.intent.BrinofenIntent.ACTION_ACCOUNT_LOGOUT" };
		// Each of these actions reaches handleReceiver.
		registerReceiver(arrayOfString);
		// The load starts before initViews creates uiHandler. Any code of the task that reads
		// uiHandler early could therefore find it null.
		loadContacts();
		initViews();
	}

	/**
	 * Chooses one of four context menus. It depends on whether the contact has any numbers, and on
	 * whether this is a real group view, meaning mode 5 and a group id other than -1 or -2. The
	 * header row gets no menu in mode 1, since the method returns early.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu paramContextMenu, View paramView,
			ContextMenu.ContextMenuInfo paramContextMenuInfo) {
		AdapterView.AdapterContextMenuInfo localAdapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) paramContextMenuInfo;
		Contact localContact;

		if (1 == mode) {
			if (0 == localAdapterContextMenuInfo.position)
				return;
			if (contactsTabSelected)
				localContact = (Contact) allContacts
						.get(-1 + localAdapterContextMenuInfo.position);
			else
				localContact = (Contact) allGroups
						.get(-1 + localAdapterContextMenuInfo.position);
		} else {
			localContact = (Contact) allContacts
					.get(localAdapterContextMenuInfo.position);
		}

		MenuInflater localMenuInflater = getMenuInflater();

		if ((localContact.getDisplayName() != null)
				&& (localContact.getDisplayName().length() > 0)) {
			paramContextMenu.setHeaderTitle(localContact.getDisplayName());
		}

		// Contacts without numbers get menus that leave out the call and message actions, which
		// onContextItemSelected relies on.
		if ((localContact.getPhoneNumbers() == null)
				|| (localContact.getPhoneNumbers().size() == 0)) {
			if ((5 == mode) && (-1L != currentGroup.getId())
					&& (-2L != currentGroup.getId())) {
				localMenuInflater.inflate(
						R.menu.contact_group_empty_number_member_menu,
						paramContextMenu);
			} else
				localMenuInflater.inflate(
						R.menu.contact_empty_number_list_context_menu,
						paramContextMenu);
		} else {
			if ((5 == mode) && (-1L != currentGroup.getId())
					&& (-2L != currentGroup.getId())) {
				localMenuInflater.inflate(
						R.menu.contact_group_member_list_context_menu,
						paramContextMenu);
			} else
				localMenuInflater.inflate(
						R.menu.contact_list_context_menu,
						paramContextMenu);
		}
	}

	/**
	 * Sets destroyed so that outside tasks can stop touching the views. It removes the pending
	 * hide task and cancels the load, then drops the view, adapter and list references.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if (this.uiHandler != null) {
			this.uiHandler.removeCallbacks(refreshTask);
		}

		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		floatingTip = null;
		contactAdapter = null;
		groupAdapter = null;
		contactListView = null;
		groupListView = null;
		uiHandler = null;
		contactLetterList = null;
		groupLetterList = null;
		headerLayout = null;
		emptyView = null;
		containerLayout = null;

		// contacts and allContacts can be the same list, so the second clear may find it already
		// empty, which does no harm.
		if (contacts != null) {
			contacts.clear();
			contacts = null;
		}

		if (groups != null) {
			groups.clear();
			groups = null;
		}

		if (allContacts != null) {
			allContacts.clear();
			allContacts = null;
		}

		if (allGroups != null) {
			allGroups.clear();
			allGroups = null;
		}

		if (contactExtras != null) {
			contactExtras.clear();
			contactExtras = null;
		}

		if (groupExtras != null) {
			groupExtras.clear();
			groupExtras = null;
		}

		if (popupMenu != null) {
			popupMenu = null;
		}
	}

	/**
	 * Every error first stops the pull indicator. Code 600001 opens the auth code screen. Code
	 * 700008, the circle submit, clears submitting and re-enables the confirm button on the
	 * handler, and adds a limit toast when the server code is 1021. Other codes are logged and
	 * passed to the base class.
	 */
	@Override
	public void onError(String paramString, Exception paramException) {
		this.stopPullDownListView(false);
		finishRefresh();

		if ("600001".equals(paramString)) {
			startAction(AuthCodeActivity.class);
		} else if ("700008".equals(paramString)) {
			this.submitting = false;
			this.getHandler().post(
					new EnableButtonTask(this));
			if ((paramException instanceof ServerException)
					&& ("1021".equals(((ServerException) paramException)
							.getCode()))) {
				showToast(getString(R.string.tooManyPerson));
			}

			showToast(getString(R.string.text_only_title));
		} else {
			paramException.printStackTrace();
			super.onError(paramString, paramException);
		}
	}

	/**
	 * Sends the search key to whichever search box belongs to the current tab. The list scrolls to
	 * position 0 so the header box is on screen, then takes focus and opens the keyboard. The
	 * event is consumed only when that box exists.
	 */
	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// 84 is the search key
		if (84 == paramInt) {
			if ((this.searchInput != null) && (this.contactsTabSelected)) {
				this.contactListView.setSelection(0);
				this.searchInput.requestFocus();
				((InputMethodManager) this.searchInput.getContext()
						.getSystemService("input_method")).toggleSoftInput(0,
						2);
				return true;
			}

			if ((this.groupSearchInput != null) && (!this.contactsTabSelected)) {
				this.groupListView.setSelection(0);
				this.groupSearchInput.requestFocus();
				((InputMethodManager) this.searchInput.getContext()
						.getSystemService("input_method")).toggleSoftInput(0,
						2);
				return true;

			}

		}

		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.floatingTip.setVisibility(8);
		// Removes what showFloatingTip added in onResume. The two calls must stay paired, or the
		// window manager holds a stale view or rejects a second add.
		getWindowManager().removeView(this.floatingTip);
	}

	@Override
	public boolean onPreDraw() {
		// Restarts the animation on every pre-draw and returns true, so drawing goes ahead.
		this.loadingAnimation.start();
		return true;
	}

	/**
	 * Adds the floating tip again, then refreshes the pull header. With showPhotos on, it shows
	 * the last sync time. With it off, it sets the loading and upload texts instead.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showFloatingTip();

		if (AppConfig.showPhotos) {
			if (contactsRefreshList != null) {
				contactsRefreshList.restoreHeader();
				String updateTime = AppConfig.getConfig("XContact-UpdateTime");
				if ((updateTime != null) && (updateTime.length() > 0)) {
					contactsRefreshList.setUpdateTime(DateFormatter.format(updateTime));
				} else {
					contactsRefreshList.showNoUpdateTime();
				}
			}
		} else if (contactsRefreshList != null) {
			contactsRefreshList.setHeaderTexts(getString(R.string.loading_str),
					getString(R.string.upload_str));
		}
	}

	/**
	 * Adds the floating tip to the window as a square, 50 by 50 on screens no wider than
	 * SCREEN_WIDTH_LIMIT and 100 by 100 otherwise.
	 */
	private void showFloatingTip() {
		WindowManager.LayoutParams loglayoutParams ;
		if (PhoneApplication.getInstance().getScreenWidth() <= SCREEN_WIDTH_LIMIT) {
			loglayoutParams = new WindowManager.LayoutParams( 50, 50,
					2, 24, -3);
		} else {
			loglayoutParams = new WindowManager.LayoutParams(100, 100,
					2, 24, -3);
		}

		getWindowManager().addView(this.floatingTip, loglayoutParams);
	}

	/**
	 * Handles a successful server document. The pull indicator stops first, and then the document
	 * name picks the action. A list document whose list and data differ in size, or fail to cast,
	 * is dropped without any change.
	 */
	@Override
	protected void onUpdateUI(Document paramDocument) {
		this.stopPullDownListView(false);
		finishRefresh();
		String str = paramDocument.getName();
		if ("201020".equals(str)) {
			try {
				List loadedContacts = (ArrayList) paramDocument.getList();
				ArrayList localArrayList2 = (ArrayList) paramDocument.getData();
				if ((loadedContacts == null) || (localArrayList2 == null)
						|| (loadedContacts.size() != localArrayList2.size()))
					return;
				// From here allContacts no longer shares a list with contacts, which the load task
				// keeps.
				allContacts = loadedContacts;
				contactExtras = localArrayList2;

			} catch (Exception payloadException) {
				payloadException.printStackTrace();
				return;
			}
			contactAdapter.notifyDataSetChanged();
		} else if ("201022".equals(str)) {
			try {
				List loadedGroups = (ArrayList) paramDocument.getList();
				ArrayList localArrayList1 = (ArrayList) paramDocument.getData();

				if ((loadedGroups == null) || (localArrayList1 == null)
						|| (loadedGroups.size() != localArrayList1.size()))
					return;
				allGroups = loadedGroups;
				groupExtras = localArrayList1;
			} catch (Exception payloadException) {
				payloadException.printStackTrace();
				return;
			}
			if (groupAdapter != null)
				groupAdapter.notifyDataSetChanged();

		} else if ("201013".equals(str)) {
			// This and the next two names each show a count from the document, broadcast a change
			// so other screens reload, and close this screen.
			showToast(getString(R.string.contact_group_modify_success,
					new Object[] { Integer.valueOf(((Integer) paramDocument
							.getData()).intValue()) }));
			sendBroadcast("com.brinofen.phone.intent.BrinofenIntent.ACTION_ACCOUT_MODIFY_GROUP");
			finish();
		} else if ("201012".equals(str)) {
			showToast(getString(R.string.contact_group_created_success,
					new Object[] { Integer.valueOf(((Integer) paramDocument
							.getData()).intValue()) }));
			sendBroadcast("com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS");
			finish();
		} else if ("201014".equals(str)) {
			showToast(getString(R.string.contact_group_move_success,
					new Object[] { Integer.valueOf(((Integer) paramDocument
							.getData()).intValue()) }));
			sendBroadcast("com.brinofen.phone.intent.BrinofenIntent.ACTION_ACCOUT_MODIFY_GROUP");
			finish();
		} else if (paramDocument.getName().equals("600001")) {
			handleActiveAction((ActiveActionResult) paramDocument);
		} else if (paramDocument.getName().equals("700008")) {
			// A successful circle share clears the selection, releases the submit guard, returns
			// RESULT_OK and closes the screen.
			if ((this.selectedSmsKeys != null)
					&& (this.selectedSmsKeys.size() > 0)) {
				this.selectedSmsKeys.clear();
			}
			this.submitting = false;
			this.confirmButton.setEnabled(true);
			showToast(getString(R.string.share_to_circle_success));
			setResult(RESULT_OK);
			finish();
		} else if (paramDocument.getName().equals("600015")) {
			sendBroadcast("com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS");
			Logger.verbose("document.getObject() = "
					+ paramDocument.getData());
			if (paramDocument.getData() != null) {
				try {
					int num = (Integer) paramDocument.getData();
					if (num > 0) {
						showToast(String.format(
								getString(R.string.contact_sync_text), num));
					} else {
						showToast(R.string.contact_sync_text2);
					}
				} catch (Exception e) {
				}
			} else {
				showToast(R.string.contact_sync_text2);
			}
			String time = AppConfig.getConfig("XContact-UpdateTime");
			if ((time != null) && (time.length() > 0)) {
				String updateTime = DateFormatter.format(time);
				groupsRefreshList.setUpdateTime(updateTime);
				contactsRefreshList.setUpdateTime(updateTime);
			} else {
				groupsRefreshList.showNoUpdateTime();
				contactsRefreshList.showNoUpdateTime();
			}
		}
	}

	@Override
	protected void releaseUIUpdated(Document paramDocument) {
	}

	// Static accessors used by the listener and task classes.

	public static GroupInfo getCurrentGroup(ContactActivity activity) {
		// The static accessors below give the outside listener and task classes read and write
		// access to private state. Each setter returns the value it stored.
		return activity.currentGroup;
	}

	public static MenuPopupWindow getPopupMenu(ContactActivity activity) {
		return activity.popupMenu;
	}

	public static ImageView getSearchIcon(ContactActivity activity) {
		return activity.searchIcon;
	}

	public static MyLetterListView getContactLetterList(ContactActivity activity) {
		return activity.contactLetterList;
	}

	public static ArrayList getContactExtras(ContactActivity activity) {
		return activity.contactExtras;
	}

	public static ContactAdapter getContactAdapter(ContactActivity activity) {
		return activity.contactAdapter;
	}

	public static List getGroups(ContactActivity activity) {
		return activity.groups;
	}

	public static ImageView getHeaderSearchIcon(ContactActivity activity) {
		return activity.headerSearchIcon;
	}

	public static MyLetterListView getGroupLetterList(ContactActivity activity) {
		return activity.groupLetterList;
	}

	public static ArrayList getGroupExtras(ContactActivity activity) {
		return activity.groupExtras;
	}

	public static ContactListAdapter getGroupAdapter(ContactActivity activity) {
		return activity.groupAdapter;
	}

	public static boolean isContactsSelectionLocked(ContactActivity activity) {
		return activity.contactsSelectionLocked;
	}

	public static int getLastMode(ContactActivity activity) {
		return activity.lastMode;
	}

	public static String[] getSectionStrings(ContactActivity activity) {
		return activity.sectionStrings;
	}

	public static ContactPhotoLoader getContactLoader(ContactActivity activity) {
		return activity.contactLoader;
	}

	public static boolean isGroupsSelectionLocked(ContactActivity activity) {
		return activity.groupsSelectionLocked;
	}

	public static ContactPhotoLoader getGroupLoader(ContactActivity activity) {
		return activity.groupLoader;
	}

	public static boolean isContactsChanged(ContactActivity activity) {
		return activity.contactsChanged;
	}

	public static String[] getSectionTitles(ContactActivity activity) {
		return activity.sectionTitles;
	}

	public static boolean isGroupsChanged(ContactActivity activity) {
		return activity.groupsChanged;
	}

	public static String[] getGroupSectionTitles(ContactActivity activity) {
		return activity.groupSectionTitles;
	}

	public static boolean isActivityDestroyed(ContactActivity activity) {
		// Outside tasks check this before touching views that onDestroy has set to null.
		return activity.destroyed;
	}

	public static String getSearchKeyword(ContactActivity activity) {
		return activity.searchKeyword;
	}

	public static LinearLayout getHeaderLayout(ContactActivity activity) {
		return activity.headerLayout;
	}

	public static void updateSectionIndex(ContactActivity activity) {
		// Must be called after contacts, or groups in mode 1, are replaced, so the letter bar
		// positions match the rows again.
		activity.buildSectionIndex();
	}

	public static TextView getEmptyView(ContactActivity activity) {
		return activity.emptyView;
	}

	public static int setExistingCount(ContactActivity activity, int count) {
		// This value feeds the 500-person check in circle select-all.
		activity.existingCount = count;
		return count;
	}

	public static EditText getSearchInput(ContactActivity activity) {
		return activity.searchInput;
	}

	public static String setSearchKeyword(ContactActivity activity, String keyword) {
		activity.searchKeyword = keyword;
		return keyword;
	}

	public static ArrayList setContactExtras(ContactActivity activity,
			ArrayList arraylist) {
		activity.contactExtras = arraylist;
		return arraylist;
	}

	public static HashMap setSelectedSmsKeys(ContactActivity activity,
			HashMap map) {
		activity.selectedSmsKeys = map;
		return map;
	}

	public static List setAllContacts(ContactActivity activity, List list) {
		// Replacing allContacts ends its sharing with contacts, so any later change to one list no
		// longer shows in the other.
		activity.allContacts = list;
		return list;
	}

	public static GroupInfo setCurrentGroup(ContactActivity activity,
			GroupInfo groupinfo) {
		activity.currentGroup = groupinfo;
		return groupinfo;
	}

	public static ContactPhotoLoader setContactLoader(ContactActivity activity,
			ContactPhotoLoader loader) {
		activity.contactLoader = loader;
		return loader;
	}

	public static boolean setContactsSelectionLocked(ContactActivity activity,
			boolean flag) {
		activity.contactsSelectionLocked = flag;
		return flag;
	}

	public static XPullToRefreshListView getContactsRefreshList(ContactActivity activity) {
		return activity.contactsRefreshList;
	}

	public static XPullToRefreshListView getGroupsRefreshList(ContactActivity activity) {
		return activity.groupsRefreshList;
	}

	public static EditText getGroupSearchInput(ContactActivity activity) {
		return activity.groupSearchInput;
	}

	public static ArrayList setGroupExtras(ContactActivity activity,
			ArrayList arraylist) {
		activity.groupExtras = arraylist;
		return arraylist;
	}

	public static List setAllGroups(ContactActivity activity, List list) {
		activity.allGroups = list;
		return list;
	}

	public static ContactPhotoLoader setGroupLoader(ContactActivity activity,
			ContactPhotoLoader loader) {
		activity.groupLoader = loader;
		return loader;
	}

	public static boolean setGroupsSelectionLocked(ContactActivity activity,
			boolean flag) {
		activity.groupsSelectionLocked = flag;
		return flag;
	}

	public static TextView getFloatingTip(ContactActivity activity) {
		return activity.floatingTip;
	}

	public static List setContacts(ContactActivity activity, List list) {
		// buildSectionIndex and the selection loops read this list, so updateSectionIndex should
		// follow this call.
		activity.contacts = list;
		return list;
	}

	public static boolean setContactsChanged(ContactActivity activity, boolean flag) {
		activity.contactsChanged = flag;
		return flag;
	}

	public static HashMap getLetterIndexMap(ContactActivity activity) {
		return activity.letterIndexMap;
	}

	public static List setGroups(ContactActivity activity, List list) {
		activity.groups = list;
		return list;
	}

	public static boolean setGroupsChanged(ContactActivity activity, boolean flag) {
		activity.groupsChanged = flag;
		return flag;
	}

	public static ListView getContactListView(ContactActivity activity) {
		return activity.contactListView;
	}

	public static String[] getLetters(ContactActivity activity) {
		return activity.letters;
	}

	public static ContactHideRunnable getRefreshTask(ContactActivity activity) {
		return activity.refreshTask;
	}

	public static Handler getUiHandler(ContactActivity activity) {
		return activity.uiHandler;
	}

	public static HashMap getGroupLetterIndexMap(ContactActivity activity) {
		return activity.groupLetterIndexMap;
	}

	public static ListView getGroupListView(ContactActivity activity) {
		return activity.groupListView;
	}

	public static String[] getGroupLetters(ContactActivity activity) {
		return activity.groupLetters;
	}

	public static int getMode(ContactActivity activity) {
		return activity.mode;
	}

	public static boolean isContactsTabSelected(ContactActivity activity) {
		return activity.contactsTabSelected;
	}

	public static List getAllContacts(ContactActivity activity) {
		return activity.allContacts;
	}

	public static List getAllGroups(ContactActivity activity) {
		return activity.allGroups;
	}

	public static List getContacts(ContactActivity activity) {
		return activity.contacts;
	}

	public static HashMap getSelectedSmsKeys(ContactActivity activity) {
		return activity.selectedSmsKeys;
	}

	public static boolean isShowSmsFlag(ContactActivity activity) {
		return activity.showSmsFlag;
	}

	public static String getTitleFormat(ContactActivity activity) {
		return activity.titleFormat;
	}

	public static Button getConfirmButton(ContactActivity activity) {
		return activity.confirmButton;
	}

	public static String getDeselectAllText(ContactActivity activity) {
		return activity.deselectAllText;
	}

	public static Button getSelectAllButton(ContactActivity activity) {
		return activity.selectAllButton;
	}

	public static String getSelectAllText(ContactActivity activity) {
		return activity.selectAllText;
	}

	public static Intent getLaunchIntent(ContactActivity activity) {
		return activity.launchIntent;
	}

	public static int getExistingCount(ContactActivity activity) {
		return activity.existingCount;
	}

	public static HashMap getSelectedGroupIds(ContactActivity activity) {
		return activity.selectedGroupIds;
	}
}
