package com.brinofen.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;
import com.brinofen.phone.adapter.ViewPagerAdapter;

import unnamed.ActiveActionResult;
import unnamed.NetworkUtils;
import unnamed.AccountDataDao;
import unnamed.Document;
import unnamed.TaskManager2;
import unnamed.DensityUtil;
import unnamed.ServerRequests;
import unnamed.AppConfig;
import unnamed.StatisticsHelper;

/**
 * 
 * @ClassName: WizardActivity
 * @Description: 简单向导, 首次登陆时的引导页面
 */
public class WizardActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
    View.OnTouchListener {
  private ViewPager pager;

  @Override
  protected void handleDialogCancelEvent() {
    startAction(SwitchActivity.class);
    finish();
  }

  @Override
  protected void handleDialogOkEvent(String updateType) {
    // Only the skip dialog ("600003") continues to the network check.
    if ("600003".equals(updateType)) {
      handleUnnetwork(true);
    }
  }

  @Override
  protected void handleReceiver(Context context, Intent intent) {
    super.handleReceiver(context, intent);
    String action = intent.getAction();
    // The contact initialisation broadcast ends the wizard.
    if ("com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS".equals(action)) {
      startAction(SwitchActivity.class);
      finish();
    }
  }

  @Override
  protected void handleUnnetwork(boolean isToast) {
    // Without a proxy connection, the main tabs open directly. Without a ready SIM, the auth-code
    // screen opens instead.
    if (NetworkUtils.isProxyConnected()) {
      if (PhoneApplication.getInstance().getSimState2() == TelephonyManager.SIM_STATE_READY) { // 验证手机卡
        ServerRequests.getInstance().queryUserStatus(this);
      } else {
        showToast(getString(2131427987));
        startAction(AuthCodeActivity.class);
        finish();
      }
    } else {
      showToast(2131427789);
      startAction(SwitchActivity.class);
      finish();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_ok:
        handleUnnetwork(true);
        break;

      case R.id.lbl_manual:
        startAction(ManualActivity.class);
        break;

      case R.id.btn_skip:
        showMessage("600003", 2130837798, getString(2131427337),
            getString(2131427341), getString(2131427342), getString(2131427336));
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    StatisticsHelper.initOnline(this);

    // Coming from personal settings, only the personal guide page is shown, and the first-run and
    // task logic is skipped.
    if (getIntent().getBooleanExtra("personal_setting", false)) { // 从个人设置界面跳转过来
      setContentView(2130903136);
      pager = (ViewPager) findViewById(R.id.view_pager);

      LayoutInflater inflater = getLayoutInflater();
      View personalGuide = inflater.inflate(2130903184, pager, false);
      personalGuide.setOnTouchListener(this);

      pager.setAdapter(new ViewPagerAdapter(getApplicationContext(), personalGuide));
      pager.setOnPageChangeListener(this);
    } else {
      // finish() does not end this method, so the first-run check below still runs.
      if (TaskManager2.getInstance().getResult() == null) {
        TaskManager2.getInstance().startTask();
      } else {
        startAction(SwitchActivity.class);
        finish();
      }

      String isFirstRun = AccountDataDao.getInstance().getSetting("soft_is_first_run");
      // "1" marks the first run. The stored value is then replaced with the launching intent's
      // "soft_is_first_run" extra.
      if ("1".equals(isFirstRun)) {// 功能引导页

        /* 创建快捷方式 */
        if (!PhoneApplication.getInstance().getBrand().startsWith("Xiaomi")
            && !PhoneApplication.getInstance().getBrand().startsWith("Motorola")) {
          PhoneApplication.getInstance().createShortcut();
        }

        setContentView(2130903136);
        pager = (ViewPager) findViewById(R.id.view_pager);

        LayoutInflater inflater = getLayoutInflater();
        View featureGuide = inflater.inflate(2130903183, pager, false);
        ImageButton okBtn = (ImageButton) featureGuide.findViewById(R.id.btn_ok);
        ImageView skipBtn = (ImageView) featureGuide.findViewById(R.id.btn_skip);
        TextView actionLabel = (TextView) featureGuide.findViewById(R.id.lbl_manual);
        skipBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        actionLabel.setOnClickListener(this);

        pager.setAdapter(new ViewPagerAdapter(getApplicationContext(), featureGuide));
        pager.setOnPageChangeListener(this);

        AccountDataDao.getInstance().setSettingValue("soft_is_first_run",
            getIntent().getStringExtra("soft_is_first_run"));

        makeUserActionRecord(1);
      } else { // 联系人初始化

        setContentView(2130903137);

        registerReceiver(new String[] {"com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS"});

        if (AppConfig.showPhotos) {
          // Requires a logged-in user, because getUserInfo() is dereferenced directly.
          if (!AccountDataDao.getInstance().hasSipAccount(AppConfig.getUserInfo().getUserId())) {
            ServerRequests.getInstance().getVoipAccount(null);
          }
        }

        makeUserActionRecord(2);
      }
    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    pager = null;
  }

  @Override
  protected void onUpdateUI(Document doc) {
    String resultCode = doc.getName();
    // Only "600001" is handled. Its failure in onError leads to the auth-code screen.
    if (resultCode.equals("600001")) {
      handleActiveAction((ActiveActionResult) doc);
      finish();
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    pager.setCurrentItem(position);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    float x = event.getX();
    float y = event.getY();

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_CANCEL:

        // Touching past 223 by 629 dp, the lower-right area of the guide, closes it.
        if (x > DensityUtil.dip2px(this, 223.0F) && y > DensityUtil.dip2px(this, 629.0F)) {
          finish();
        }

        break;
    }

    // The touch is not consumed, so the pager can still receive it.
    return false;
  }

  @Override
  public void onError(String result, Exception e) {
    if ("600001".equals(result)) {
      startAction(AuthCodeActivity.class);
      finish();
    }
  }
}
