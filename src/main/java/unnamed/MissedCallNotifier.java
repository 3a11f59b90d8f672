/*
 * Keeps one process-wide missed-call notification. Each showMissedCallNotification call bumps a
 * counter and reposts under the same id, so one entry shows either the caller's name or, after
 * more calls, the running count. cancelNotification clears both the entry and the counter. The
 * caller's name comes from the in-memory contact session when that is loaded, otherwise from the
 * contact database.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;

/**
 * 通知管理类.
 */
public class MissedCallNotifier
{
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static MissedCallNotifier sInstance;
    
    private Context mContext;
    private NotificationManager mNotificationManager;
    /**
     * Counts missed calls since the last cancelNotification and picks between the single-call and
     * multi-call message text.
     */
    private int mMissedCount = 0;

    private MissedCallNotifier(Context context)
    {
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 初始化方法
     */
    public static MissedCallNotifier getInstance(Context context)
    {
        synchronized(MissedCallNotifier.class)
        {
            // Only the first caller's context is kept; later calls log an error and return the
            // existing instance, ignoring their argument.
            if(sInstance == null)
                sInstance = new MissedCallNotifier(context);
            else
                AppLog.e("NotificationMgr", (new StringBuilder()).append("init() called multiple times!  sInstance = ").append(sInstance.toString()).toString());
            return sInstance;
        }
    }

    /**
     * 取消通知
     */
    public void cancelNotification()
    {
    	mMissedCount = 0;
        // Uses the same id as notify below, so this removes the entry that
        // showMissedCallNotification keeps replacing.
        mNotificationManager.cancel(1);
    }

    /**
     * 显示未接电话通知
     */
    public synchronized void showMissedCallNotification(String phoneNumber,long date)
    {
    	AppLog.log((new StringBuilder()).append("showMissedCallNotification").append(phoneNumber).toString());
    	// An empty number posts nothing and leaves the count unchanged.
    	if(!StringUtil.isEmpty(phoneNumber))
    	{
    		Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_DIAL");
    		intent.putExtra("clear", true);
            String name = null;
            CircleList contactList = PhoneApplication.getInstance().getSession();
            if(contactList != null)
            {
            	Contact contInfo = contactList.findByName(phoneNumber);
            	if(contInfo == null)
            		name = null;
            	else 
            		name = contInfo.getDisplayName();
            }else
            {
            	// Used only when no session list exists; a lookup failure is printed and leaves
            	// name null, so the number is shown instead.
            	try {
					name = ContactDao.getInstance().getDisplayNameByNumber(phoneNumber);
				} catch (BaseException e) {
					e.printStackTrace();
				}
            }
            // The count is raised before the text is built, so the first call after a cancel gives
            // 1.
            mMissedCount++;
            //name为空时用号码代替,号码也为空则显示"未知号码"
            if(name == null || !StringUtil.isNotEmpty(name))
            {
                if(!StringUtil.isEmpty(phoneNumber)){
                	name = phoneNumber;
                }else{
                    name = mContext.getString(R.string.unknown);
                }

            }
            String msg = "";
            // Example: the first missed call gives the message with the caller's name, while the
            // third gives the plural message with 3 and no name.
            if (mMissedCount == 1){
            	msg = mContext.getString(R.string.missCallMsg, name);
            }else{
            	msg = mContext.getString(R.string.missCallMsgs, mMissedCount);
            }
            // The ticker still names the latest caller even when the body shows only the count.
            Notification notification = new Notification(R.drawable.ic_notify_misscall, mContext.getString(R.string.missCallTitle, name), date);
            notification.setLatestEventInfo(mContext,mContext.getText(R.string.missedCallTitle), msg, PendingIntent.getActivity(mContext, 0, intent, 0));
            notification.flags = 17;
            mNotificationManager.notify(1, notification);
    	}
    }
}
