/*
 * Bridges the voice SDK's callbacks to the UI. The constructor starts SDK initialisation with this
 * object as the listener, and onInitialized then reads the stored SIP account and builds the
 * Device from it. Each later call or message callback is packed into a Message and posted to the
 * Handler that a screen registers through setHandler, and sendTarget waits briefly for one if none
 * is set. The helper also owns a single ongoing status-bar notification, shown by showNotification
 * and removed by cancelNotification or release.
 */
package com.brinofen.phone.core;

import com.brinofen.phone.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brinofen.phone.activity.CallInActivity;
import com.brinofen.phone.core.voice.CCPCall;
import com.brinofen.phone.core.voice.Device;
import com.brinofen.phone.core.voice.DeviceListener;
import com.brinofen.phone.core.voice.Log4Util;

import java.util.HashMap;
import java.util.Map;

import unnamed.AccountDataDao;
import unnamed.AppConfig;
import unnamed.CallItem;
import unnamed.Logger;
import unnamed.ContactInfo2;
import unnamed.ToastUtil;

public class RLVoiceHelper implements CCPCall.InitListener, DeviceListener {
    /**
     * Each SDK callback maps to one of these what codes, and they must stay distinct so the
     * receiving handler can tell the callbacks apart.
     */
    public static final int WHAT_ON_DISCONNECT = 8194;
    public static final int WHAT_ON_CALL_ALERTING = 8195;
    public static final int WHAT_ON_CALL_ANSWERED = 8196;
    public static final int WHAT_ON_CALL_PAUSED = 8197;
    public static final int WHAT_ON_CALL_PAUSED_REMOTE = 8198;
    public static final int WHAT_ON_CALL_RELEASED = 8199;
    public static final int WHAT_ON_CALL_PROCEEDING = 8200;
    public static final int WHAT_ON_CALL_TRANSFERED = 8201;
    public static final int WHAT_ON_CALL_MAKECALL_FAILED = 8208;  // 连接建立失败
    public static final int WHAT_ON_TEXT_MESSAGE_RECEIVED = 8209; // 收到文本消息
    public static final int WHAT_ON_TEXT_REPORT_RECEIVED = 8210; // 文本发送报告
    public static final int WHAT_ON_CALL_BACKING = 8211; // 回呼
    
    /**
     * 状态栏通知类型
     */
    public static final int ICON_LEVEL_ORANGE = 0;
    public static final int ICON_LEVEL_GREEN = 1;
    public static final int ICON_LEVEL_RED = 2;
    public static final int ICON_LEVEL_BLACK = 3;
    /**
     * Every notify and cancel call uses this one id, so each new notification replaces the
     * previous one instead of adding another.
     */
    public static final int SDK_NOTIFICATION = 99;// 自定义通知栏id

    private Context context; // 应用上下文
    private NotificationManager mNotificationManager;

    private Device device; // 设备Device对象
    /**
     * Volatile, so a handler set on one thread is seen by sendTarget polling on another; null
     * means no screen is listening.
     */
    private volatile Handler handler; // 来自BaseActivity的handler用于接收SDK API消息

    private PendingIntent notifyIntent;
    private Notification notification;

    /**
     * getDevice returns null until onInitialized has built the device, and stays null if setup
     * returned early or threw before createDevice.
     */
    public RLVoiceHelper(Context context) {
        Logger.d("SDK_DEVICE", "[RLVoiceHelper] "+Thread.currentThread().getName());
        this.context = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 初始化语音
        CCPCall.init(context, RLVoiceHelper.this);
    }

    /**
     * 获取显示用户名称
     *
     * @return
     */
    private String getDisplayName() {
        // Looks up the locally stored record for the current user's phone number; when there is
        // none, the display name given to the device is null.
        CallItem ci = AccountDataDao.getInstance().getAccount(AppConfig.getUserInfo().getPhoneNumber());
        return ci != null ? ci.getDisplayName() : null;
    }

    long startTime = 0;

    /**
     * 发送消息给BaseActivity
     *
     * @param what
     * @param data
     */
    private void sendTarget(int what, Object data) {
        // Polls every 80 ms for up to 3500 ms, which is about 44 checks, so a callback that
        // arrives while no screen is registered blocks its calling thread for up to 3.5 s.
        startTime = System.currentTimeMillis();
        Handler target = handler;
        while (target == null && System.currentTimeMillis() - startTime < 3500) {
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
            }
            target = handler;
        }
        // If no handler appears in time, the event is dropped rather than queued, and only a log
        // line records it.
        if (target == null) {
            Logger.d("SDK_DEVICE", "[RLVoiceHelper] handler is null, activity maybe destory, wait...");
            return;
        }
        // Message.obtain(target) binds the message to that handler, so sendToTarget delivers it on
        // the handler's own thread.
        Message msg = Message.obtain(target);
        msg.what = what;
        msg.obj = data;
        msg.sendToTarget();
    }

    public void cancelNotification() {
        if (mNotificationManager != null)
            mNotificationManager.cancel(SDK_NOTIFICATION);
    }

    public Device getDevice() {
        return device;
    }

    @Override
    public void onCallAlerting(String callId) {
        sendTarget(WHAT_ON_CALL_ALERTING, callId);
    }

    @Override
    public void onCallAnswered(String callId) {
        sendTarget(WHAT_ON_CALL_ANSWERED, callId);
    }

    @Override
    public void onCallBacking(CBState state, String selfPhone, String destPhone) {
        // Callbacks with several values are sent as a Bundle, and the receiving handler must read
        // them back with these exact keys.
        Bundle data = new Bundle();
        data.putSerializable("com.ccp.phone.cbstate", state);
        data.putString("com.ccp.phone.selfphone", selfPhone);
        data.putString("com.ccp.phone.destphone", destPhone);
        sendTarget(WHAT_ON_CALL_BACKING, data);
    }

    @Override
    public void onCallPaused(String callId) {
        sendTarget(WHAT_ON_CALL_PAUSED, callId);
    }

    @Override
    public void onCallPausedByRemote(String callId) {
        sendTarget(WHAT_ON_CALL_PAUSED_REMOTE, callId);
    }

    @Override
    public void onCallProceeding(String callId) {
        sendTarget(WHAT_ON_CALL_PROCEEDING, callId);
    }

    @Override
    public void onCallReleased(String callId) {
        sendTarget(WHAT_ON_CALL_RELEASED, callId);
    }

    @Override
    public void onCallTransfered(String callId, String transferNumber) {
        Bundle data = new Bundle();
        data.putString("com.ccp.phone.callid", callId);
        data.putString("com.ccp.phone.destionation", transferNumber);
        sendTarget(WHAT_ON_CALL_TRANSFERED, data);
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnect(Reason error) {
    }

    @Override
    public void onError(Exception exception) {
        // Errors are reported only through the log and a toast; no state is reset, so device keeps
        // whatever value it had.
        Logger.e("SDK_DEVICE", "[onError] " + exception.getMessage());
        ToastUtil.showToast("SDK初始化错误!");
    }

    @Override
    public void onInitialized() {
        Logger.d("SDK_DEVICE", "[onInitialized] thread name: " + Thread.currentThread().getName());
        try {
            // Both the token and the stored account are needed before createDevice; a missing or
            // empty account ends setup here and leaves device null.
            String cap = onGetCapabilityToken();
            ContactInfo2 account = AccountDataDao.getInstance().getSipConfig();
            Map<String, String> param = null;
            if (account == null || account.isEmpty()) {
                Log4Util.e("SDK_DEVICE", "[onInitialized] voip account null, sqlite can't query data.");
                return;
            }
            param = new HashMap<>();
            // 填写账号信息
            param.put("ccp_key_ip", account.getIp());
            param.put("ccp_key_port", account.getPort());
            param.put("ccp_key_sid", account.getSid());
            param.put("ccp_key_pwd", account.getPwd());
            param.put("ccp_key_subid", account.getSubId());
            param.put("ccp_key_subpwd", account.getSubPwd());
            param.put("ccp_key_useragent", AppConfig.getUserAgent());
            device = CCPCall.createDevice(cap, this, param);
            // 设置接听回调Intent
            Intent intent = new Intent(context, CallInActivity.class);
            // Mutable, so that the SDK can add the caller extras when it sends it.
            PendingIntent incomingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			// The incoming-call PendingIntent opens CallInActivity. Request code 0 with
			// FLAG_UPDATE_CURRENT means that running setup again updates the existing intent
			// instead of creating a second one.
			device.setIncomingIntent(incomingIntent);
            // 设置自己的号码和显示名称
            device.setSelfPhoneNumber(AppConfig.getUserInfo().getPhoneNumber());
            device.setSelfUserName(getDisplayName());
            Logger.log("SDK_DEVICE", "[onInitialized] sdk init finished.");
        } catch (Exception e) {
            // If the exception comes after createDevice, device is already set but may lack the
            // incoming intent or the self number and name.
            Logger.e("SDK_DEVICE", e.toString());
            e.printStackTrace();
            ToastUtil.showToast("SDK初始化错误");
        }
    }

    @Override
    public void onLogInfo(String log) {
    }

    @Override
    public void onMakeCallFailed(String callId, Reason error) {
        Bundle data = new Bundle();
        data.putString("com.ccp.phone.callid", callId);
        data.putSerializable("com.ccp.phone.reason", error);
        sendTarget(WHAT_ON_CALL_MAKECALL_FAILED, data);
    }

    @Override
    public void onMessageSendReport(int msgId, ReportState reportState) { // 消息发送报告（消息发出后反馈报告）
        Bundle data = new Bundle();
        data.putInt("com.ccp.phone.msgid", msgId);
        data.putSerializable("com.ccp.phone.reason", reportState);
        sendTarget(WHAT_ON_TEXT_REPORT_RECEIVED, data);
    }

    @Override
    public void onTextMessageReceived(String from, String message) {// 即时消息推送
        Bundle data = new Bundle();
        data.putString("com.ccp.phone.sender", from);
        data.putString("com.ccp.phone.message", message);
        sendTarget(WHAT_ON_TEXT_MESSAGE_RECEIVED, data);
    }

    @Override
    public String onGetCapabilityToken() {
        // Returns a fixed token string that onInitialized passes to createDevice.
        return "eyJjYWxsaW5nIjoiMSIsIm1lc3NhZ2UiOiIxIiwiY3JlYXRlY29uZiI6IjEiLCJqb2luY29uZiI6IjEiLCJ0aW1lc3RhbXAiOiIxMzUxMTUwOTY5MDAwIiwiZXhwaXJlcyI6IjM2MDAifQ==";
    }

    @Override
    public void receivePresenceEvents(APN apn, NetworkState networkState) {

    }

    /**
     * Clears the references without shutting down the SDK. After this, sendTarget finds no
     * handler, and showNotification must not be called because context is null.
     */
    public void release() {
        cancelNotification();

        this.context = null;
        this.device = null;
        this.handler = null;
        this.notification = null;
        this.notifyIntent = null;
    }

    /**
     * Setting null stops delivery: sendTarget then waits up to 3.5 s per event and drops it.
     */
    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
        Logger.d("SDK_DEVICE", "[setHandler] BaseActivity handler was set.");
    }

    /**
     * 显示通话通知
     *
     * @param iconLevelType 图标等级
     * @param level         通知标题的字符串资源id
     * @param reason        通知内容
     */
    public synchronized void showNotification(int iconLevelType, int level, String reason) {
        // The Notification is created once and then reused, so its ticker text stays the reason
        // from the first call, while later calls update only the icon level, time, title and
        // content.
        if (notification == null)
            notification = new Notification(R.drawable.ic_launcher, reason, System.currentTimeMillis());
        // 通知标题
        String appName = context.getResources().getString(level);
        notification.iconLevel = iconLevelType;
        // The ongoing flag keeps the user from clearing the notification; only cancelNotification
        // removes it.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        notification.when = System.currentTimeMillis();
        notifyIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, appName, reason, notifyIntent);
        mNotificationManager.notify(SDK_NOTIFICATION, notification);
    }
}
