package com.brinofen.phone.activity;

import android.app.ActivityGroup;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinofen.phone.R;
import com.brinofen.phone.service.HSCoreService;

import unnamed.BaseException;
import unnamed.ContactDao;
import unnamed.Logger;
import unnamed.TabClickListener;
import unnamed.AccountDataDao;
import unnamed.TaskManager2;
import unnamed.MessageChangeReceiver;
import unnamed.SmsThreadManager;
import unnamed.AppConfig;

/**
 * @ClassName: SwitchActivity
 * @Description: tab切换
 */
public class SwitchActivity extends ActivityGroup {
  private LinearLayout contentLayout;
  private RelativeLayout topBar;

  private ImageView dialIcon;
  private RelativeLayout dialTab;

  private ImageView contactIcon;
  private RelativeLayout contactTab;

  private ImageView smsIcon;
  private RelativeLayout smsTab;

  private ImageView circleIcon;
  private RelativeLayout circleTab;

  private ImageView settingIcon;
  private RelativeLayout settingTab;

  private ImageView unreadBadge; // 短信未读标注

  private int currentTabId; // 当前选中的tabId
  private int dialIconState; // 拨号icon状态

  private MessageChangeReceiver messageReceiver;
  private View.OnClickListener tabClickListener = new TabClickListener(this); // tab点击事件

  private boolean started = false;

  private int handleIntent(Intent it) {
    if (it == null || it.getAction() == null) {
      Logger.debug("no match intent or action is null");
      // 17 means "no intent or no action" and is checked in onCreate to show the default tab.
      // Every other path returns -1, even when no branch matched.
      return 17;
    }

    String action = it.getAction();
    Logger.debug("action: " + action);

    int ret = -1;
    try {
      // Any action containing this substring is treated as internal. An internal action not listed
      // below does nothing.
      if (action.indexOf("com.brinofen") > -1) {
        if ("com.brinofen.phone.intent.BrinofenIntent.ACTION_DIAL".equals(action)) { // 拨号事件
          dialNumber(it);
        } else if ("com.brinofen.phone.intent.BrinofenIntent.VIEW".equals(action)) { // 跳转到联系人
          switchTab(R.id.tab_contact);
        } else if ("com.brinofen.phone.intent.BrinofenIntent.ACTION_SMS_VIEW".equals(action)) { // 短信
          // With extras, the original intent is forwarded so the SMS child receives them. Without
          // extras, a plain tab switch is enough.
          if (it.getExtras() != null) {
            startTabActivity(R.id.tab_sms, it);
          } else {
            switchTab(R.id.tab_sms);
          }
        } else if ("com.brinofen.phone.intent.BrinofenIntent.ACTION_PERSONAL_SETTING".equals(action)) {// 个人设置
          switchTab(R.id.tab_setting);
        } else if ("com.brinofen.phone.intent.BrinofenIntent.ACTION_VIEW_PERSONAL_MESSAGE".equals(action)) {// 个人信息查看
          switchTab(R.id.tab_setting);
          startActivity(new Intent(this, PersonalMessageActivity.class));
        } else if ("com.brinofen.phone.intent.BrinofenIntent.ACTION_CIRCLE_VIEW".equals(action)) {
          switchTab(R.id.tab_circle);
        }
      } else {
        /* 原生态事件处理 */

        /*
         * 原生短信的发送，收到短信启动应用都先进入单条短信会话
         */
        if (Intent.ACTION_MAIN.equals(action) && isSmsIntent(it)) {
          handleSendIntent(it);
        }

        if (Intent.ACTION_VIEW.equals(action)) { // 查看事件
          if (isContactItem(it)) { // 查看联系人详细
            viewContact(it);
          } else if (isCallLogIntent(it)) { // 所有通话记录
            switchTab(R.id.tab_dial);
          } else if (isContactDirIntent(it)) { // 查看联系人
            switchTab(R.id.tab_contact);
          } else if (isDialIntent(it)) { // 跳转到拨号页面
            dialNumber(it);
          } else if (isSmsIntent(it)) {
            handleSendIntent(it);
          }
        } else if (Intent.ACTION_DIAL.equals(action)) { // 拨号事件
          if (isDialIntent(it)) {
            dialNumber(it);
          }
        } else if (Intent.ACTION_EDIT.equals(action)) { // 编辑联系人
          if (isEditableContact(it)) {
            editContact(it);
          }
        } else if (Intent.ACTION_INSERT.equals(action)) { // 添加联系人
          if (isInsertContactIntent(it)) {
            insertContact(it);
          }
        } else if (Intent.ACTION_INSERT_OR_EDIT.equals(action)) { // 更新联系人
          if (isContactItemIntent(it)) {
            insertOrEditContact(it);
          }
        } else if (Intent.ACTION_CALL_BUTTON.equals(action)) { // 通话记录(拨号按钮)
          // 直接跳转至拨号
          switchTab(R.id.tab_dial);
        } else {
          if (isSmsIntent(it)) {
            handleSendIntent(it);
          }
        }

      }
    } catch (Exception e) {
      // Failures in any handler are only printed, and the return value stays -1.
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * @Method updateUnreadBadge
   * @return void
   * @Description 更新未读标识
   */
  private void updateUnreadBadge() {
    try {
      // Unread threads from both sources are summed, and the badge shows for any total above zero.
      int countUnreadSmsMsg =
          SmsThreadManager.getInstance().getUnreadThreadCount() + AccountDataDao.getInstance().countUnreadThreads();

      if (countUnreadSmsMsg > 0) {
        unreadBadge.setVisibility(View.VISIBLE);
      } else {
        unreadBadge.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * @Method switchTab
   * @param id
   * @return void
   * @Description 切换tab
   */
  private void switchTab(int id) {
    startTabActivity(id, null);
  }

  /**
   * @Method startTabActivity
   * @param id
   * @param intent
   * @return void
   * @Description 启动activity
   */
  private void startTabActivity(int id, Intent intent) {
    String lastActivityId = getLocalActivityManager().getCurrentId();/* 获得上次显示的activity的ID */
    // This must run before the new child is started, because getCurrentId still returns the
    // previous tab's id here. After startActivity below it would return the new tab instead.
    updateTabHighlight((RelativeLayout) findViewById(id), lastActivityId);

    // The previous tab's view is removed first, so only one child's decor view is ever shown.
    contentLayout.removeAllViews();
    if (intent == null) {
      intent = new Intent();
    }

    switch (id) {
      case R.id.tab_dial:
        intent.setClass(this, DialActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // 确保只有一个activity实例
        // 保留上次的id
        intent.putExtra("200016", currentTabId);
        break;
      case R.id.tab_contact:
        intent.setClass(this, ContactActivity.class);
        break;
      case R.id.tab_sms:
        intent.setClass(this, SMSActivity.class);
        break;
      case R.id.tab_circle:
        intent.setClass(this, CircleActivity.class);
        break;
      case R.id.tab_setting:
        intent.setClass(this, PersonalSettingActivity.class);
        break;
    }

    // This is assigned only after the switch, so the dial case above passes the previously
    // selected tab id under "200016".
    currentTabId = id;

    // The key is "subActivity" + tab id, so each tab maps to one child id, and updateTabHighlight
    // parses that id back. The view is re-added every time because contentLayout was cleared
    // above.
    Window window = getLocalActivityManager().startActivity("subActivity" + id, intent);
    contentLayout.addView(window.getDecorView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  }

  /**
   * @Method updateTabHighlight
   * @param tab
   * @param lastActivityId
   * @return void
   * @Description tab切换
   */
  private void updateTabHighlight(View tab, String lastActivityId) {
    int mark = R.id.tab_contact;
    // Child ids have the form "subActivity" + tab id, as built in startTabActivity. Skipping the
    // 11 characters of "subActivity" leaves the numeric tab id, e.g. "subActivity" + 42 gives
    // "42". A null id means no child has been started yet, so the contact tab is treated as the
    // previous one.
    if (lastActivityId == null) {// 默认显示通讯录
      mark = R.id.tab_contact;
    } else {
      // 去掉"subActivity"前缀得到tab的id
      mark = Integer.parseInt(lastActivityId.substring(11));
    }

    // 初始化
    switch (mark) {
      case R.id.tab_dial: {
        dialTab.setBackgroundResource(0);
        break;
      }
      case R.id.tab_contact: {
        contactTab.setBackgroundResource(0);
        contactIcon.setBackgroundResource(2130837725);
        break;
      }
      case R.id.tab_sms: {
        smsTab.setBackgroundResource(0);
        smsIcon.setBackgroundResource(2130837738);
        break;
      }
      case R.id.tab_circle: {
        circleTab.setBackgroundResource(0);
        circleIcon.setBackgroundResource(2130837731);
        break;
      }
      case R.id.tab_setting: {
        settingTab.setBackgroundResource(0);
        settingIcon.setBackgroundResource(2130837734);
        break;
      }
    }

    tab.setBackgroundResource(2130837733);
    ImageView icon = null;
    int resId = 0;
    switch (tab.getId()) {
      case R.id.tab_dial:
        if (tab.getId() != mark) {
          resId = 2130837726;
        } else {
          // Selecting dial while dial is already the previous tab toggles between two drawables.
          // Arriving from another tab always resets to the first one.
          if (dialIconState == 2130837727) {
            resId = 2130837726;
          } else {
            resId = 2130837727;
          }
        }
        dialIconState = resId;
        icon = dialIcon;
        break;
      case R.id.tab_contact:
        resId = 2130837724;
        icon = contactIcon;
        break;
      case R.id.tab_sms:
        resId = 2130837737;
        icon = smsIcon;
        break;
      case R.id.tab_setting:
        resId = 2130837723;
        icon = settingIcon;
        break;
      case R.id.tab_circle:
        resId = 2130837730;
        icon = circleIcon;
        break;
    }
    // When leaving the dial tab, its icon gets the unselected variant that matches the current
    // toggle state.
    if (mark == R.id.tab_dial && tab.getId() != mark) {
      if (dialIconState == 2130837727) {
        dialIcon.setBackgroundResource(2130837729);
      } else {
        dialIcon.setBackgroundResource(2130837728);
      }
    }
    // tab must be one of the five tab views; any other id leaves icon null.
    icon.setBackgroundResource(resId);
  }

  /**
   * These static wrappers give other classes access to the private tab and badge methods.
   */
  public static void refreshBadge(SwitchActivity act) {
    act.updateUnreadBadge();
  }

  public static void selectTab(SwitchActivity act, int id) {
    act.switchTab(id);
  }

  /**
   * @Method checkVersion
   * @return void
   * @Description 启动时检查版本信息
   */
  private void checkVersion() {
    Intent it = new Intent(this, HSCoreService.class);
    it.setAction("check_version");
    startService(it);
  }

  /**
   * @param it
   * @Method> dialNumber
   * @return void
   * @Description 拨号
   */
  private void dialNumber(Intent it) {
    String action = it.getAction();
    String number = null;
    Intent intent = new Intent();

    if (action != null) {
      if (action.indexOf("com.brinofen") > -1) {
        // 处理内部拨号功能
        number = it.getStringExtra("phoneNumber");
      } else {
        // 外部获取号码拨号处理
        number = it.getDataString();
      }
    }

    if (number != null) {
      // Keeps only the text after the last colon and drops encoded spaces, e.g. "tel:138%200000"
      // becomes "1380000". A number with no colon is kept whole, because lastIndexOf gives -1 and
      // +1 gives 0.
      number = number.substring(number.lastIndexOf(":") + 1);
      if (number != null) {
        number = number.replaceAll("%20", "");
      }
      intent.putExtra("phoneNumber", number);
    }
    // The dial tab opens even when no number was found.
    startTabActivity(R.id.tab_dial, intent);
  }

  // 判断内容是否单个联系人（raw_contact按getType判断）
  private boolean isContactItemIntent(Intent it) {
    // The raw_contact check uses the explicit type; the other two use the resolved type.
    String flags = it.resolveType(this.getContentResolver());
    return "vnd.android.cursor.item/person".equals(flags) || "vnd.android.cursor.item/contact".equals(flags)
        || "vnd.android.cursor.item/raw_contact".equals(it.getType());
  }

  /**
   * @param it
   * @Method isEditableContact
   * @return boolean
   * @Description 判断内容是否单个联系人
   */
  private boolean isEditableContact(Intent it) {
    String dataType = it.resolveType(this.getContentResolver());
    return "vnd.android.cursor.item/person".equals(dataType) || "vnd.android.cursor.item/contact".equals(dataType)
        || "vnd.android.cursor.item/raw_contact".equals(dataType);
  }

  /**
   * @param intent
   * @Method isInsertContactIntent
   * @return boolean
   * @Description 判断添加联系人
   */
  private boolean isInsertContactIntent(Intent intent) {
    String dataType = intent.resolveType(this.getContentResolver());
    return "vnd.android.cursor.dir/person".equals(dataType) || "vnd.android.cursor.dir/people".equals(dataType)
        || "vnd.android.cursor.dir/contact".equals(dataType)
        || "vnd.android.cursor.dir/contact".equals(intent.getType());
  }

  /**
   * @param it
   * @Method isContactDirIntent
   * @return boolean
   * @Description 内容是多个联系人
   */
  private boolean isContactDirIntent(Intent it) {
    String dataType = it.resolveType(this.getContentResolver());
    return "vnd.android.cursor.dir/person".equals(dataType) || "vnd.android.cursor.dir/people".equals(dataType)
        || "vnd.android.cursor.dir/contact".equals(dataType);
  }

  /**
   * @param it
   * @Method handleSendIntent
   * @return void
   * @Description 处理短信发送
   */
  private void handleSendIntent(Intent it) {
    String action = it.getAction();
    Bundle bundle = it.getExtras();
    String dataType = it.resolveType(getContentResolver());
    String dataScheme = it.getDataString();
    String sms_body = it.getStringExtra("sms_body");

    if (Intent.ACTION_SENDTO.equals(action)) {
      if (dataScheme != null) {
        // "smsto:123%20456" gives "123456".
        String phoneNumber = dataScheme.substring(dataScheme.lastIndexOf(":") + 1);

        phoneNumber = phoneNumber.replaceAll("%20", "");
        long sessionId = SmsThreadManager.getInstance().getThreadIdByAddress(phoneNumber);

        Intent intent = null;

        // A thread id of 0 means no conversation with this address exists, so the compose screen
        // opens; otherwise the existing thread opens.
        if (sessionId == 0) {

          // 通过主动发送的方式进入
          intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.SEND");
          intent.putExtra("phoneNumber", phoneNumber);

        } else {

          // 通过被动接收的方式进入
          intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_SMS_DETAIL_VIEW");
          intent.putExtra("sessionId", sessionId);
        }

        intent.putExtra("showSmsFlag", true);
        startActivity(intent);
        // Once the request is handed off, this activity closes, so it only acts as a pass-through
        // for external SMS intents.
        finish();
      }
    } else if (Intent.ACTION_VIEW.equals(action)) {
      if (bundle != null) {

        // A positive thread_id takes precedence over sms_body.
        long sessionId = it.getLongExtra("thread_id", 0);
        if (sessionId > 0) {
          Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_SMS_DETAIL_VIEW");
          intent.putExtra("sessionId", sessionId);
          intent.putExtra("showSmsFlag", true);
          startActivity(intent);
          finish();
        } else if (sms_body != null) {
          Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.SEND");
          // The text is passed from the first line break onward, with the break itself included; a
          // text without a line break is passed whole.
          intent.putExtra("content", sms_body.substring(Math.max(0, sms_body.indexOf("\n"))));
          startActivity(intent);
          finish();
        }

      }
    } else if (Intent.ACTION_MAIN.equals(action)) {
      if ("vnd.android-dir/mms-sms".equals(dataType) || "vnd.android.cursor.dir/mms".equals(dataType)) {
        switchTab(R.id.tab_sms);
      }
    } else if (Intent.ACTION_SEND.equals(action)) {
      // SEND uses the intent's explicit type, not the resolved one.
      dataType = it.getType();
      Uri uri = (Uri) it.getParcelableExtra(Intent.EXTRA_STREAM);
      CharSequence text = it.getCharSequenceExtra(Intent.EXTRA_TEXT);

      Intent intent = null;
      // A stream is preferred over text, and both cases need a type. Otherwise nothing is started
      // and this activity stays open.
      if (uri != null && dataType != null) {
        intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_SEND_MMS");
        intent.setType(dataType);
        intent.putExtra(Intent.EXTRA_STREAM, uri.toString());
        startActivity(intent);
        finish();

      } else if (text != null && dataType != null) {
        intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_SEND_MMS");
        intent.setType(dataType);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        startActivity(intent);
        finish();
      }
    }
  }

  /**
   * @param it
   * @Method isSMSIntent
   * @return boolean
   * @Description 判断是否为短信的Intent
   */
  private boolean isSmsIntent(Intent it) {
    Logger.info("isSMSIntent");
    String action = it.getAction();
    if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SENDTO.equals(action)) {
      return true;
    } else if (Intent.ACTION_VIEW.equals(action)) {

      // 直接打开短信会话列表的处理
      Uri mUri = it.getData();
      if (mUri != null) {
        String scheme = mUri.getScheme();
        if ("mmsto".equals(scheme) || "mms".equals(scheme) || "smsto".equals(scheme) || "sms".equals(scheme)) {
          return true;
        }
      } else {
        // With no data URI, the type can only come from the intent's explicit type.
        String type = it.resolveType(getApplicationContext());
        if ("vnd.android-dir/mms-sms".equals(type)) { // 识别第三方短信（直接打开短信界面）的处理
          return true;
        }
      }
    } else if (Intent.ACTION_MAIN.equals(action)) { // 默认识别短信请求
      String type = it.getType();
      if ("vnd.android-dir/mms-sms".equals(type) || "vnd.android.cursor.dir/mms".equals(type)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param it
   * @Method insertContact
   * @return void
   * @Description 添加联系人
   */
  private void insertContact(Intent it) {
    String phone = it.getStringExtra("phone");
    Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.INSERT");
    intent.putExtra("phoneNumber", phone);
    startActivity(intent);
    finish();
  }

  /**
   * @param it
   * @Method insertOrEditContact
   * @return void
   * @Description 更新联系人
   */
  private void insertOrEditContact(Intent it) {
    Bundle extras = it.getExtras();

    // Extras are expected to be present for ACTION_INSERT_OR_EDIT.
    String number = (String) extras.get("phone");
    Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_INSERT_OR_EDIT");
    intent.putExtra("phoneNumber", number);
    startActivity(intent);
    finish();
  }

  /**
   * @param it
   * @Method isContactItem
   * @return boolean
   * @Description 判断内容是否为联系人
   */
  private boolean isContactItem(Intent it) {
    String dataType = it.resolveType(this.getContentResolver());
    return "vnd.android.cursor.item/person".equals(dataType) || "vnd.android.cursor.item/contact".equals(dataType)
        || "vnd.android.cursor.item/raw_contact".equals(dataType);
  }

  // 查看联系人
  private void viewContact(Intent it) {
    Uri uri = it.getData();
    String flags = it.resolveType(this.getContentResolver());
    if (uri != null) {
      // -1 means "not resolved". Only contact and raw_contact types resolve. The person type
      // passes isContactItem but leaves -1, so nothing is started.
      long contactId = -1;
      try {
        if ("vnd.android.cursor.item/contact".equals(flags)) {
          contactId = ContentUris.parseId(uri);
          // The internal view screens take a raw contact id, so an aggregate contact id is mapped
          // to one first.
          contactId = ContactDao.getInstance().getRawContactIdByContactId(contactId);
        } else if ("vnd.android.cursor.item/raw_contact".equals(flags)) {
          contactId = ContentUris.parseId(uri);
        }
      } catch (BaseException e) {
        e.printStackTrace();
        contactId = -1;
      }

      if (contactId != -1) {
        Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.VIEW");
        intent.putExtra("rawContactId", contactId);
        startActivity(intent);
        finish();
      }
    }

  }

  /**
   * @param it
   * @Method editContact
   * @return void
   * @Description 编辑联系人
   */
  private void editContact(Intent it) {
    Uri uri = it.getData();
    // The data URI is expected to be non-null here.
    String authority = uri.getAuthority();
    String flags = it.resolveType(getContentResolver());

    long contactId = -1;
    if ("com.android.contacts".equals(authority)) {
      if ("vnd.android.cursor.item/contact".equals(flags)) {
        contactId = ContentUris.parseId(uri);
        try {
          contactId = ContactDao.getInstance().getRawContactIdByContactId(contactId);
        } catch (BaseException e) {
          e.printStackTrace();
          contactId = -1;
        }
      } else if ("vnd.android.cursor.item/raw_contact".equals(flags)) {
        contactId = ContentUris.parseId(uri);
      }
    } else if ("contacts".equals(authority)) {
      // For the older "contacts" authority, the id in the URI is used as it is.
      contactId = ContentUris.parseId(uri);
    }

    // The edit screen is started even when the id stayed -1.
    Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.EDIT");
    intent.putExtra("rawContactId", contactId);
    startActivity(intent);
    finish();
  }

  /**
   * @param it
   * @Method isDialIntent
   * @return boolean
   * @Description 判断是否为拨号的Intent
   */
  private boolean isDialIntent(Intent it) {
    String action = it.getAction();
    if (Intent.ACTION_DIAL.equals(action)) {
      return true;
    } else if (Intent.ACTION_VIEW.equals(action)) {
      Uri uri = it.getData();
      if (uri != null) {
        String scheme = uri.getScheme();
        if ("tel".equals(scheme)) {
          return true;
        }
      }
    }
    return false;
  }

  // 所有通话记录
  private boolean isCallLogIntent(Intent it) {
    String type = "vnd.android.cursor.dir/calls";
    String dataType = it.resolveType(this.getContentResolver());
    return type.equals(dataType);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_DOWN) { // 针对按下事件做处理
      int keyCode = event.getKeyCode();

      // Back sends the user to the home screen instead of finishing the group, so the tabs and
      // their state stay alive. Returning true consumes the key.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        return true;
      }
    }

    return super.dispatchKeyEvent(event);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(2130903182);

    // The task is started only when it has produced no result yet.
    if (TaskManager2.getInstance().getResult() == null) {
      TaskManager2.getInstance().startTask();
    }

    contentLayout = (LinearLayout) findViewById(R.id.content);
    topBar = (RelativeLayout) findViewById(R.id.top_bar);
    dialIcon = (ImageView) findViewById(R.id.dial_icon);
    contactIcon = (ImageView) findViewById(R.id.contact_icon);
    smsIcon = (ImageView) findViewById(R.id.sms_icon);
    circleIcon = (ImageView) findViewById(R.id.circle_icon);
    settingIcon = (ImageView) findViewById(R.id.settings_icon);
    unreadBadge = (ImageView) findViewById(R.id.unread_icon);

    dialTab = (RelativeLayout) findViewById(R.id.tab_dial);
    contactTab = (RelativeLayout) findViewById(R.id.tab_contact);
    smsTab = (RelativeLayout) findViewById(R.id.tab_sms);
    circleTab = (RelativeLayout) findViewById(R.id.tab_circle);
    settingTab = (RelativeLayout) findViewById(R.id.tab_setting);

    dialTab.setOnClickListener(tabClickListener);
    contactTab.setOnClickListener(tabClickListener);
    smsTab.setOnClickListener(tabClickListener);
    circleTab.setOnClickListener(tabClickListener);
    settingTab.setOnClickListener(tabClickListener);

    /*
     * 处理启动程序时的Intent，未匹配时默认显示通讯录
     */
    if (handleIntent(getIntent()) == 17) {
      // Only a missing intent or action returns 17. Any other launch returns -1, and no default
      // tab is selected here.
      switchTab(R.id.tab_contact);
    }

    // 进入主界面发送未发送的短信
    if (AppConfig.getUserInfo() != null) {
      Intent it = new Intent(this, HSCoreService.class);
      it.setAction("resend_mobiles");
      it.putExtra("service_resend_type", 0);
      startService(it);
    }

    IntentFilter filter = new IntentFilter();
    // The highest priority is set so this receiver is ordered first for these actions.
    filter.setPriority(Integer.MAX_VALUE);
    filter.addAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_MESSAGE_CHANGED");
    filter.addAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_ACCOUNT_LOGOUT");

    // This is unregistered in onDestroy, where a failure to unregister is ignored.
    messageReceiver = new MessageChangeReceiver(this);
    registerReceiver(messageReceiver, filter);

    updateUnreadBadge();

    checkVersion();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    try {
      unregisterReceiver(messageReceiver);
    } catch (Exception e) {
    }
  }

  @Override
  protected void onNewIntent(Intent newIntent) {
    // getIntent() still returns the launch intent, and the sentinel result is not used here, so a
    // null action changes nothing.
    handleIntent(newIntent);
  }

}
