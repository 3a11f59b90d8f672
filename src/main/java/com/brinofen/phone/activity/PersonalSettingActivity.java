/*
 * Builds the personal settings menu: onCreate fills a vertical layout with numbered item views
 * whose view ids equal their item numbers. onClick and onTouch dispatch on that id and use it to
 * index the icon and text arrays. onResume calls refreshAccountInfo, which fills the header from
 * stored account data and adds or removes item 1 depending on AppConfig.showPhotos. Items start
 * other screens, show dialogs whose tags handleDialogOkEvent handles, or send requests whose
 * responses onUpdateUI handles by code. A contacts broadcast re-enables import and may upload the
 * user's display name.
 */
package com.brinofen.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;
import com.brinofen.phone.views.XPullDownView;

import java.sql.SQLException;
import java.util.ArrayList;

import unnamed.AccountDataDao;
import unnamed.ActiveActionResult;
import unnamed.AppConfig;
import unnamed.BitmapUtil2;
import unnamed.CallItem;
import unnamed.CircleList;
import unnamed.Contact;
import unnamed.DensityUtil;
import unnamed.DialogBuilder;
import unnamed.Document;
import unnamed.DuplicateContactsTask;
import unnamed.IndexedItem;
import unnamed.Logger;
import unnamed.NamedCounter;
import unnamed.NetworkUtils;
import unnamed.PersonalSettingCancelListener;
import unnamed.PersonalSettingSaveListener;
import unnamed.PhoneNumberChecker;
import unnamed.ServerRequests;
import unnamed.SimpleTextWatcher;
import unnamed.StatisticsHelper;
import unnamed.StringUtils;
import unnamed.TaskManager2;

public class PersonalSettingActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * 更换完成之后返回时，如果返回数据是true时需要刷新当前Activity界面
	 */
	private boolean needRefresh = false;

	/**
	 * Static, so every instance of this activity shares it. It is set to false after an import
	 * that activated numbers, and back to true when the contacts broadcast delivers a non-empty
	 * list; item 6 shows its import dialog only while it is true.
	 */
	private static boolean importEnabled = true;

	/**
	 * 背景图片id
	 */
	private int backgroundId = 1;

	/**
	 * 图标ID对应的数组（每项依次为普通图标和按下图标）
	 */
	private int[] iconsRid = { R.drawable.btn_circle_update, R.drawable.btn_circle_update_p, //
			R.drawable.btn_remit_message, R.drawable.btn_remit_message_p, //
			R.drawable.btn_cumulative_gift, R.drawable.btn_cumulative_gift_p, //
			R.drawable.btn_contacts_guide, R.drawable.btn_contacts_guide_p, //
			R.drawable.btn_contacts_synchronize, R.drawable.btn_contacts_synchronize_p, //
			R.drawable.btn_contacts_remove, R.drawable.btn_contacts_remove_p, //
			R.drawable.btn_contacts_tag, R.drawable.btn_contacts_tag_p, //
			R.drawable.btn_recommendation, R.drawable.btn_recommendation_p, //
			R.drawable.btn_personalmessage, R.drawable.btn_personalmessage_p, //
			R.drawable.btn_newoperating_guideb, R.drawable.btn_newoperating_guide_p, //
			R.drawable.btn_field_remark, R.drawable.btn_field_remark_p, //
			R.drawable.btn_freemsg_setting, R.drawable.btn_freemsg_setting_p, //
			R.drawable.btn_online_update, R.drawable.btn_online_update_p, //
			R.drawable.btn_update_password, R.drawable.btn_update_password_p //
	};
	/**
	 * Indexed by item number minus one. iconsRid is indexed by twice that for the normal icon, and
	 * by that plus one for the pressed icon; item 14 reads neither array.
	 */
	private int[] textsRid = { R.string.promotion_add, R.string.circle_remittance, //
			R.string.gifts_stacking, R.string.import_contacts, //
			R.string.sync_contacts, R.string.contacts_weed_out, //
			R.string.circleProfileWeiBo, R.string.dynamicCircleSetting, //
			R.string.set_blackImag, R.string.circle_state_setting, //
			R.string.state_background_setting, R.string.menu_Newer_Guide, //
			2131427896, 2131427897, //
	};

	/**
	 * Holds the menu items; item views are looked up in it by their numeric id, for example
	 * findViewById(1) for item 1.
	 */
	private LinearLayout contentLayout;
	private LinearLayout headerLayout;
	/**
	 * Keeps the stored display name even when it is blank. A blank value lets handleReceiver fill
	 * it in from contacts, and response "600012" shows it.
	 */
	private String displayName;
	private TextView accountText;
	/**
	 * Both fill the width; onCreate gives spacedParams a 5dp bottom margin, which separates groups
	 * of items.
	 */
	private LinearLayout.LayoutParams normalParams;
	private LinearLayout.LayoutParams spacedParams;
	
	/**
	 * Adds items 1 to 14. Item 12 is skipped when the device id is empty, item 1 is skipped until
	 * the circle has an update time, item 13 is always skipped and item 14 (unregister) needs a
	 * signed-in user.
	 */
	private void addMenuItems() {
		findViewById(R.id.call_user_personnal_information_menu).setOnClickListener(this);
		View signture = findViewById(R.id.call_user_signature);
		signture.setOnClickListener(this);
		// Item numbers become view ids and choose the layout, background and badge in addMenuItem.
		// Renumbering an item therefore means changing the arrays, onClick and onTouch together.
		for (int i = 1; i <= 14; i++) {
			if (AppConfig.isDeviceIdEmpty() && i == 12) {
				continue;
			}
			if (!isCircleUpdated() && i == 1) {
				continue;
			}
			if (i == 13) {
				continue;
			}
			if (!AppConfig.showPhotos && ((i == 13) || (i == 14))) {
				continue;
			}
			this.addMenuItem(i);
		}
	}

	/**
	 * With showPhotos, the background image button is shown (0 is View.VISIBLE) and the given id
	 * is applied. Otherwise the button is hidden (8 is View.GONE) and background 1 is used
	 * whatever the argument.
	 */
	private void refreshBackground(int backgroundId) {
		LinearLayout personalSetting = (LinearLayout) findViewById(R.id.call_user_personnal_information_menu);
		ImageView setBlackImg = (ImageView) findViewById(R.id.call_user_setBlackImg);
		if (AppConfig.showPhotos) {
			setBlackImg.setVisibility(0);
			setBlackImg.setOnClickListener(this);
			super.setBackGroundForPersonal(backgroundId, personalSetting);
		} else {
			setBlackImg.setVisibility(8);
			super.setBackGroundForPersonal(1, personalSetting);
		}
	}


	/**
	 * 刷新账户信息
	 */
	private void refreshAccountInfo() {
		TextView userPhoneNumber = (TextView) findViewById(R.id.call_user_phoneNumber);
		TextView userName = (TextView) findViewById(R.id.call_user_userName);
		ImageView userImg = (ImageView) findViewById(2131624531);
		headerLayout = (LinearLayout) findViewById(R.id.call_user_personnal_information_menu);
		accountText = (TextView)findViewById(R.id.call_user_signature);
		accountText.setText("");
		// Signed-out state: the default picture and texts are shown, and item 1 is removed from
		// the menu.
		if (!AppConfig.showPhotos) {
			userImg.setImageResource(R.drawable.ico_sns_default);
			userPhoneNumber.setText(R.string.text_setting_call_user_phonenumber);
			userName.setText(R.string.text_setting_call_user_name);
			View updateLayout = contentLayout.findViewById(1);
			if (updateLayout != null) {
				contentLayout.removeView(updateLayout);
			}
		} else {
			String account = AppConfig.getUserInfo().getAccount();
			Bitmap bitmap = AccountDataDao.getInstance().loadAccountPhoto(account);
			if (bitmap != null) {
				userImg.setImageBitmap(BitmapUtil2.roundCornersRecycling(
						bitmap, 4));
			}
			userPhoneNumber.setText(account);
			String displayName = AccountDataDao.getInstance().getAccountValue(
					account, "DISPLAYNAME");
			this.displayName = displayName;
			// Only the local copy gets the prompt text, so the field stays blank for
			// handleReceiver to fill.
			if (StringUtils.isBlank(displayName)) {
				displayName = this
						.getString(R.string.personal_setting_message_info_prompt);
			}
			String updateTip = null;
			userName.setText(displayName);
			// Reads the latest update tip, the background index and the default signature. A
			// SQLException is only printed, and whatever was read before it is kept.
			try {
				updateTip = AccountDataDao.getInstance().getLatestData(account);
				IndexedItem indexedItem = AccountDataDao.getInstance().getSpecialData(
						AppConfig.getUserInfo().getAccount());
				if (indexedItem != null) {
					this.backgroundId = indexedItem.getIndex();
				}
				NamedCounter namedCounter = AccountDataDao.getInstance().loadDefaultSignature();
				// The default signature's name is used only when there is no latest data.
				if ((updateTip == null) && (namedCounter != null)) {
					updateTip = namedCounter.getName();
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
			if (updateTip != null && updateTip.length() > 0) {
				accountText.setText(updateTip);
			}
			headerLayout.setOnClickListener(this);
			accountText.setOnClickListener(this);
			// when login success , add the circle text view entrance
			View updateLayout = contentLayout.findViewById(1);
			// Item 1 is inserted at position 0 only when it is missing, so repeated refreshes
			// never add it twice.
			if (updateLayout == null) {
				updateLayout = createItemView(R.layout.settings_menu_item1, 1);
				updateLayout.setBackgroundResource(R.drawable.shape_header_bg_selector);
				contentLayout.addView(updateLayout, 0, spacedParams);
			}
		}
		
		// 为我的朋友圈菜单设置标题内容
		View updateLayout = contentLayout.findViewById(1);
		if (updateLayout != null) {
			TextView textView = (TextView) updateLayout.findViewById(R.id.call_user_num);
			textView.setVisibility(View.VISIBLE);
			int newMessageCount = 0;
			try {
				newMessageCount = AccountDataDao.getInstance().countContactMembers();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// Counts above 99 are capped: 150 shows "99+" and 42 shows "42". This count comes from
			// countContactMembers and overwrites the text that addMenuItem set from countDynamics.
			textView.setText(newMessageCount > 99 ? "99+" : String
					.valueOf(newMessageCount));
		}
		this.refreshBackground(backgroundId);
	}
	
	/**
	 * Inflates one item, sets its view id to the item number and makes this activity both its
	 * click and its touch listener.
	 */
	private View createItemView(int layout,int id){
		View itemLayout = getLayoutInflater().inflate(layout, null);
		itemLayout.setId(id);
		// For example, id 3 gives index 2, icon iconsRid[4] and text textsRid[2]. Item 14 uses its
		// own layout and keeps that layout's content.
		int index = id - 1;
		if (id != 14) {
			ImageView imageView = (ImageView) itemLayout
					.findViewById(R.id.call_user_img);
			imageView.setImageResource(iconsRid[index*2]);
			TextView textView = (TextView) itemLayout
					.findViewById(R.id.call_user_name);
			textView.setText(this.getString(textsRid[index]));
		}
		itemLayout.setOnClickListener(this);
		itemLayout.setOnTouchListener(this);
		return itemLayout;
	}
	
	private void addMenuItem(int index) {
		View itemLayout = createItemView(
				index == 14 ? R.layout.settings_menu_item14
						: R.layout.settings_menu_item, index);
		// Item 1 and items 3, 6, 8 and 12 take the 5dp bottom margin, and items 3, 6, 8 and 12
		// also hide the right-hand flag. Item 14 keeps its layout's own background.
		LinearLayout.LayoutParams params = normalParams;
		if (index == 1) {
			itemLayout.setBackgroundResource(R.drawable.shape_header_bg_selector);
			params = spacedParams;
		} else if (index == 4 || index == 7 //4:同步通讯录，7：通讯录分组
				|| index == 9 || index == 2) {
			itemLayout.setBackgroundResource(R.drawable.shape_header_and_top_bg_selector);
		} else if (index == 6 || index == 12 || index == 8
				|| index == 3) {  //12：版本更新，8：联系人设置，6：通讯录导入,3:积分
			itemLayout.setBackgroundResource(2130837869);
			itemLayout.findViewById(R.id.right_flag).setVisibility(View.GONE);
			params = spacedParams;
		} else if (index != 14){
			itemLayout.setBackgroundResource(R.drawable.shape_middle_bg_selector);
		}
		contentLayout.addView(itemLayout, params);
		// Item 12 shows a text value and item 1 shows its count. Items 2 to 9 get a badge
		// background with no text instead.
		if (index == 12 || index == 1) { // 版本更新/我的朋友圈 
			TextView textView = (TextView) itemLayout
					.findViewById(R.id.call_user_num);
			textView.setVisibility(View.VISIBLE);
			if(index == 12){ // 版本
				textView.setText(AppConfig.getUserName());
			}else if (index == 1 ) {
				// 我的朋友圈
				int newMessageCount = 0;
				try {
					newMessageCount = AccountDataDao.getInstance().countDynamics();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				textView.setText(newMessageCount > 99 ? "99+" : String
						.valueOf(newMessageCount));
			}

		} else if (index >= 2 && index <= 9 || index == 13) { // 积分~同步通讯录
			TextView textView = (TextView) itemLayout
					.findViewById(R.id.call_user_num);
			textView.setVisibility(View.VISIBLE);
			textView.setText(null);
			textView.setBackgroundResource(R.drawable.call_contacts_new_bg);
		}
	}

	/**
	 * 显示编辑对话框
	 */
	private void showEditDialog2(int title) {
		View layout = getLayoutInflater().inflate(
				R.layout.personal_setting_dialog, null);
		final EditText name = (EditText) layout.findViewById(2131624537);
		final EditText remark = (EditText) layout
				.findViewById(R.id.call_user_remark);
		name.addTextChangedListener(new SimpleTextWatcher(this));
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitleRes(title).setView(layout).setPositiveButton(R.string.dialog_ok,
				new PersonalSettingSaveListener(this, name, remark)).setNegativeButton(
				2131427561, new PersonalSettingCancelListener(this))
				.create().show();
	}

	/**
	 * 判断朋友圈是否是有更新，及是否显示显示 ”我的朋友圈“
	 */
	private boolean isCircleUpdated(){
		// addMenuItems adds item 1 only when the config "Circle-UpdateTime" is non-null and
		// non-empty.
		String updateTime = AppConfig.getConfig("Circle-UpdateTime");
		if(updateTime != null && !updateTime.equals("")){
			return true;
		}else{
			return false;
		}
	}

	public boolean isBlank(CharSequence str) {
		return StringUtils.isBlank(str);
	}

	@Override
	protected void handleDialogOkEvent(String tag) {
		// Tags come from dialogs in this class. "600002", from the new version dialog, opens the
		// url saved in onUpdateUI, and "import_sim", from item 6, requests the contact list.
		// "101013", from item 14, unregisters with the auth user id and does nothing when there is
		// no auth info.
		if ("600002".equals(tag)) {
			openUrl(url);
		} else if ("isActive".equals(tag)) {
			super.handleDialogOkEvent(tag);
		} else if ("import_sim".equals(tag)) {
			ServerRequests.getInstance().requestContactList(this);
		} else if ("101013".equals(tag)) {
			ActiveActionResult result = PhoneApplication.getInstance()
					.getAuthInfo();
			if (result != null) {
				ServerRequests.getInstance().unregister(this,
						result.getUserId());
			}
		}
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		// Handles the broadcast registered in onCreate. A non-empty result re-enables import. When
		// photos are shown and no display name is stored, the contact whose name matches the
		// account supplies one, which is cached and uploaded.
		if ("com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS".equals(intent.getAction())) {
			CircleList contacts = TaskManager2.getInstance().getResult();
			if (contacts != null) {
				if (contacts.size() > 0) {
					importEnabled = true;
				}
				if (AppConfig.showPhotos
						&& StringUtils.isBlank(displayName)) {
					Contact contact = contacts.findByName(AppConfig
							.getUserInfo().getAccount());
					if (contact != null) {
						CallItem callItem = AccountDataDao.getInstance()
								.getAccount(AppConfig.getUserInfo().getAccount());
						// When no account is stored, a new CallItem is keyed by the account
						// number.
						if (callItem == null) {
							callItem = new CallItem();
							callItem.setAccountNum(AppConfig.getUserInfo().getAccount());
						}
						this.displayName = contact.getDisplayName();
						callItem.setDisplayName(contact.getDisplayName());
						ServerRequests.getInstance().uploadUserInfo(this,
								callItem);
					}
				}
			}

		}
	}

	@Override
	protected void handleTitleAction(int id) {
		// 2: 右侧按钮
		if (2 == id) {
			startActivity(new Intent(
					"com.brinofen.phone.intent.BrinofenIntent.ACTION_HELP_ABOUT"));
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果后面还有其他的结果需要处理，请添加case条件
		switch (resultCode) {
		case 101:
			// Expects data to be non-null whenever the result code is 101.
			needRefresh = data.getBooleanExtra("data", false);
			if (needRefresh) {
				this.refreshAccountInfo();
			} else {
				Logger.info("no need refresh ui");
			}
			break;
		default:
			Logger.info("no result");
		}
	}

	@Override
	public void onClick(View v) {
		// The header and signature cases use layout ids; the numeric cases are the item numbers
		// set in createItemView.
		switch (v.getId()) {
		case R.id.call_user_personnal_information_menu: // start personal
														// setting
			if (AppConfig.showPhotos) {
				this.startActivityForResult(new Intent(
						"com.brinofen.phone.intent.BrinofenIntent.ACTION_ACCOUT_SETTING"),
						100);
			} else {
				showCheckAuthDialog();
			}
			break;
		case R.id.call_user_setBlackImg:
			StatisticsHelper.recordEvent(this,
					"Blackimg");
			this.startAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_BACKGROUND_SETTING",
					"bg_id", backgroundId);
			break;
		case R.id.call_user_signature: // 签名..
			if (AppConfig.showPhotos) {
				this.startActivity(new Intent(
						"com.brinofen.phone.intent.BrinofenIntent.ACTION_SINGLE_STATE_VIEW"));
			} else {
				showCheckAuthDialog();
			}
			break;
		case 1: // 朋友圈菜单
			this.startAction(PersonContactUpdateMessageActivity.class);
			break;
		case 2: // 汇款功能
			// The action goes ahead only when showCheckAuthDialog returns false.
			if (!this.showCheckAuthDialog()) {
				if (!NetworkUtils.isProxyConnected()) {
					showToast(this.getString(R.string.network_error));
				} else {
					this.startAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_QUERY_FREEMSG");
				}
			}
			break;

		// 积分
		case 3:
			// 为防止用户在未登录时也能看到转账界面，所以加如下账户验证
			if (!this.showCheckAuthDialog()) {
				this.startAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_GET_FREE_POINT");
			}
			break;

		case 4: // 同步通讯录
			if (!NetworkUtils.isProxyConnected()) {
				showToast(this.getString(R.string.network_error));
			} else {
				startActivity(new Intent(
						"com.brinofen.phone.intent.BrinofenIntent.ACTION_CONTACTS_SAVE"));
			}
			break;
		case 5: // 清除重复通讯录
			new DuplicateContactsTask(this).execute();
			break;
		case 6: // 通讯录导入
			// Import is offered only when the SIM state is 5 (ready), with a session and
			// importEnabled set. Otherwise nothing happens, except for other SIM states, which get
			// the hint.
			if (PhoneApplication.getInstance().getSimState2() != 5) {
				showMessage(R.drawable.img_setting_sms,
						getString(R.string.personal_setting_messagetitle),
						getString(R.string.import_error_hint));
			} else {
				if (PhoneApplication.getInstance().getSession() != null) {
					if (importEnabled) {
					showMessage("import_sim", R.drawable.img_setting_sms,
							getString(R.string.personal_setting_messagetitle),
							getString(R.string.import_warn_message),
							getString(R.string.dialog_warnning),
							getString(R.string.dialog_cancel));
					}
				}
			}
			break;
		case 7: // 通讯录分组定义
			if (!this.showCheckAuthDialog()) {
				this.startAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_BLUE_TASK_VIEW");
			}
			break;

		case 8: // 联系人设置
			startActivity(new Intent(
					"com.brinofen.phone.intent.BrinofenIntent.ACTION_CONTACT_SETTING"));
			break;
		case 9: // 联系人标注
			this.showEditDialog2(R.string.set_blackImag);
			break;
		case 10: // 新手指南
			this.startActivity(new Intent(
					"com.brinofen.phone.intent.BrinofenIntent.ACTION_INTRODUCE_SMS"));
			break;
		case 11: // 软件使用说明
			Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_WIZARD_VIEW");
			intent.putExtra("personal_setting", true);
			startActivity(intent);
			break;
		case 14: // 注销账户
			showMessage("101013", R.drawable.img_setting_sms,
					getString(R.string.account_unregister),
					getString(R.string.unregister_warn_message),
					getString(R.string.dialog_agree),
					getString(R.string.dialog_cancel));
			break;
		case 12:
			if (!NetworkUtils.isProxyConnected()) {
				showToast(this.getString(R.string.network_error));
			} else {
				ServerRequests.getInstance().checkVersion(this);
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_setting);
		
        final XPullDownView xPullDownView = (XPullDownView) findViewById(R.id.xPullDownView);
        xPullDownView.initialize(R.layout.clock_call_header,
                0);

        normalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        spacedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        spacedParams.bottomMargin = DensityUtil.dip2px(
                this, 5f);
        
		handleTitleDisplay(null, -1,
				getString(R.string.call_user_set_menu_title), null, R.drawable.btn_title_setting_selector);

        contentLayout = (LinearLayout) findViewById(R.id.menu_content);

        // Must run after contentLayout and both params are set, because the items are added to
        // that layout with those params.
        addMenuItems();

		// Subscribes handleReceiver to the initialised-contacts broadcast.
		this.registerReceiver(new String[] { "com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS" });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onError(String code, Exception e) {
		if ("600001".equals(code)) {
			this.startAction(AuthCodeActivity.class);
		} else {
			super.onError(code, e);
		}
	}

	@Override
	protected void onResume() {
        super.onResume();
		// Runs on each resume, so changes made in other screens appear here.
		refreshAccountInfo();
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On down, switches the item's text to the hover colour and its icon to the pressed one;
		// on up or cancel, switches both back. The icon index is the view id minus one. Item 14
		// goes straight to super.onTouchEvent.
		int index = v.getId() - 1;
		if (v.getId() == 14) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			Logger.debug("event.getAction() == MotionEvent.ACTION_UP");
			TextView textView = (TextView) v.findViewById(R.id.call_user_name);
			if (textView != null) {
				textView.setTextColor(getResources().getColor(
						R.color.call_user_menu_item_text_normal));
			}
			ImageView imageView = (ImageView) v.findViewById(R.id.call_user_img);
			if (imageView != null) {
				imageView.setImageResource(iconsRid[index*2]);
			}
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Logger.info("event.getAction() == MotionEvent.ACTION_DOWN");
			TextView textView = (TextView) v.findViewById(R.id.call_user_name);
			if (textView != null) {
				textView.setTextColor(getResources().getColor(
						R.color.call_user_menu_item_text_hover));
			}
			ImageView imageView = (ImageView) v.findViewById(R.id.call_user_img);
			if (imageView != null) {
				imageView.setImageResource(iconsRid[index*2 + 1]);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onUpdateUI(Document data) {
		if (data.getCode().equals("101012")) {
			ActiveActionResult result = (ActiveActionResult) data;
			this.url = result.getUrl();
			// Type "0" reports that no version was found and "2" opens the url at once. Type "1"
			// shows the update dialog only when PhoneNumberChecker.isNewerVersion returns true for
			// AppConfig.getUserName() and the server version.
			if ("0".equals(result.getUpdateType())) {
				showToast(getString(R.string.new_version_is_not_found), 0);
			} else if ("1".equals(result.getUpdateType())) {
				boolean isCurrent = PhoneNumberChecker.isNewerVersion(AppConfig.getUserName(),
						result.getVersion());
				if (!isCurrent) {
					showToast(getString(R.string.new_version_is_not_found));
				} else {
					StringBuffer buffer = new StringBuffer();
					buffer.append(
							String.format(
									getString(R.string.new_version_message),
									result.getVersion())).append(result.getDescription() == null ? "" : result.getDescription());
					showMessage("600002",R.drawable.img_setting_sms,
							getString(R.string.new_version_title),
							buffer.toString(),
							getString(2131427372),
							getString(R.string.dialog_cancel));
				}
			} else if ("2".equals(result.getUpdateType())) {
				openUrl(url);
			}
		} else if (data.getCode().equals("600006")) {
			showToast(getString(R.string.personal_unregistered));
		} else if (data.getCode().equals("600001")) { // 激活码
			this.handleActiveAction((ActiveActionResult) data);
		    this.refreshAccountInfo();
		} else if (data.getCode().equals("600012")) {
			if (!StringUtils.isBlank(displayName)) {
				TextView userName = (TextView) findViewById(R.id.call_user_userName);
				userName.setText(displayName);
			}
		} else if (data.getCode().equals("201015")) {
			// Expects data.getData() to be a String array. Element 0 is "totals,errors"; element 1
			// holds space-separated values, which are passed to doSendContactsStatusByService with
			// 1. Counts that are not numbers make parseInt throw NumberFormatException.
			ArrayList<Contact> contacts = (ArrayList<Contact>)data.getList();
			String[] result = (String[])data.getData();
			if(result != null && result.length >= 2){
				if(result[1].length() > 0){
					doSendContactsStatusByService(1 ,result[1].split(" "));
				}
				
				String[] statusStr = result[0].split(",");
				if(statusStr != null && statusStr.length >= 2){
					int totals = Integer.parseInt(statusStr[0]);
					int errors = Integer.parseInt(statusStr[1]);
					if(totals == 0){
						showMessage(R.drawable.img_setting_sms, getString(R.string.personal_setting_messagetitle), getString(R.string.contacts_null_message));
					}else{
						// The activated count is totals minus the returned contacts. For example,
						// with totals 10, errors 2 and 3 contacts, activated is 7, so the task
						// restarts and import is disabled. Since 2 + 7 is not 10, the sync message
						// with 7 is used, followed by the errors message with 2.
						int activated = totals;
						if(contacts != null && contacts.size() > 0)
							activated -= contacts.size(); // 已经激活的号码
						if(activated > 0){
							TaskManager2.getInstance().restartTask();
							importEnabled = false;
						}
						StringBuffer stringBuffer = new StringBuffer("");
						if(errors + activated == totals)
							stringBuffer.append(String.format(getString(R.string.contacts_null_total_message), activated));
						else
							stringBuffer.append(String.format(getString(R.string.contacts_sync_message), activated));
						if(errors != 0)
							stringBuffer.append(String.format(getString(R.string.contacts_sync_errors), errors));
						showMessage(R.drawable.img_setting_sms, getString(R.string.personal_setting_messagetitle),stringBuffer.toString());
					}
				}
			}
		} else if (data.getCode().equals("101013")) {
			// After unregistering, the login notification is cancelled, a toast is shown and the
			// header is refreshed.
			this.cancelNotification(R.string.login_by_local_phone);
			this.showToast(R.string.unregister_success);
			this.refreshAccountInfo();
		}

	}

}
