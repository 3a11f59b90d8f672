/*
 * Screen for getting points: a once-a-day sign-in gift button plus up to four recharge entries.
 * onCreate compares the stored "sign_time" with the current time. If 24 hours have passed, the
 * gift button shows; otherwise a text shows the points, worked out as the gift divided by the call
 * charge. Recharge types come from AccountDataDao and are fetched again from the server once per
 * calendar day or when none are stored. Server responses arrive in onUpdateUI keyed by document
 * name, and they update the config, the DAO and the views. Each recharge entry starts a charge
 * activity for a result. On success, the screen either returns RESULT_OK to the account screen or
 * opens the free-message query, then finishes.
 */
package com.brinofen.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinofen.phone.R;

import java.util.List;

import unnamed.AccountDataDao;
import unnamed.ApkInstaller;
import unnamed.AppConfig;
import unnamed.ContactEntry;
import unnamed.ContentItem;
import unnamed.DateFormatter;
import unnamed.Document;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.ServerException;
import unnamed.ServerRequests;
import unnamed.SignTimeUpdateTask;
import unnamed.StringUtils;

/**
 * <p>
 * 获取免费点数主活动
 * </p>
 */
public class GetFreePointsActivity extends BaseActivity implements View.OnClickListener
{
    /** 是否是我的账户跳转而来 */
    private boolean fromAccount = false;
    
     
    /**
     * <p>
     *  检查本地存储的更新时间，
     *  为空或已到新的一天时更新为当前时间并返回true，否则返回false
     * </p>
    * @return 是否需要更新
     */
    private boolean isLocationUpdateDue()
    {
        
        
        // Compares the first eight characters of the stored time and the current time as integers,
        // so a larger value means a later day. Non-digit characters there throw
        // NumberFormatException. The stored time is overwritten whenever true is returned, so a
        // second call on the same day returns false. If either value is shorter than eight
        // characters, or the current time is null, the result is false and nothing is stored.
        String time= AppConfig.getConfig("ChargeType-LocUpdateTime");
        String currentTime=DateFormatter.getCurrentTime();
        if(StringUtils.isEmpty(time))
        {
           AppConfig.setConfig("ChargeType-LocUpdateTime", currentTime);
            return  true;
        }else{
            if(time.length()>=8 && currentTime!=null && currentTime.length()>=8)
            {
                int oldDay=Integer.parseInt(time.substring(0, 8));
                int newDay=Integer.parseInt(currentTime.substring(0, 8));
                if(newDay>oldDay)
                {
                    AppConfig.setConfig("ChargeType-LocUpdateTime", currentTime);
                    return true;
                }
            }
            
        }
        return false;
    }
    
    private void loadChargeTypes()
    {
        // Each code turns on one entry: "0" shows linearLayout2, "1" linearLayout3, "2"
        // linearLayout4 and "10" linearLayout5. Unknown codes are skipped, and duplicate codes do
        // no harm.
        List<String> chargeTypes = AccountDataDao.getInstance().getChargeTypes();//加载充值方式
        
        RelativeLayout valuePress = (RelativeLayout)findViewById(R.id.linearLayout2);
        RelativeLayout valueChain = (RelativeLayout)findViewById(R.id.linearLayout3);
        RelativeLayout valueBusiness = (RelativeLayout)findViewById(R.id.linearLayout4);
        RelativeLayout valueAlipy = (RelativeLayout)findViewById(R.id.linearLayout5);   
            
        // Entries are only ever made visible here. When this runs again, an entry shown earlier
        // stays visible even if its code is no longer in the list.
        for(String chargeType : chargeTypes)
        {
            if("2".equals(chargeType))
            {
                valueBusiness.setVisibility(View.VISIBLE);
                valueBusiness.setOnClickListener(this);
            }
            else if("1".equals(chargeType))
            {
                valueChain.setVisibility(View.VISIBLE);
                valueChain.setOnClickListener(this);
            }
            else if("0".equals(chargeType))
            {
                valuePress.setVisibility(View.VISIBLE);
                valuePress.setOnClickListener(this);
            }
            else if("10".equals(chargeType))
            {
                valueAlipy.setVisibility(View.VISIBLE);
                valueAlipy.setOnClickListener(this);
            }
        }
        
        String TextValue=AppConfig.getConfig("ChargeType-Publish");
        TextView text6 = (TextView)findViewById(R.id.textView6);   
        if(!StringUtils.isEmpty(TextValue))
        {
            text6.setVisibility(View.VISIBLE);
            text6.setText(TextValue); 
        }else{
            // INVISIBLE rather than GONE, so the empty line keeps its space in the layout.
            text6.setVisibility(View.INVISIBLE);
        }   
        
        String TextDesc=AppConfig.getConfig("ChargeType-Publishdesc");
        TextView text7 = (TextView)findViewById(R.id.textView7);   
        if(!StringUtils.isEmpty(TextDesc))
        {
            text7.setVisibility(View.VISIBLE);
            text7.setText(TextDesc); 
        }else{
            text7.setVisibility(View.INVISIBLE);
        }   
    }

    @Override
    protected void handleTitleAction(int aciton)
    {
        switch (aciton)
        {
            case 1:
            	// Action 1 sets RESULT_CANCELED before the base class handles it. Every action,
            	// including 1, is still passed to super.
            	setResult(RESULT_CANCELED);
				break;
            default:
                break;
        }
        super.handleTitleAction(aciton);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result other than OK is ignored and the screen stays open. requestCode is not
        // checked; both charge paths use 0.
        if (resultCode == RESULT_OK) // 充值成功
        {
            // Returns to the account screen when opened from there; otherwise opens the
            // free-message query screen.
            if(fromAccount)
            {
                setResult(RESULT_OK);
            }
            else{
                startAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_QUERY_FREEMSG");
            }
            
            finish();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        
        Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_CHARGE_POINTS");
        // The first three recharge entries pass their code as the "type" extra, matching the codes
        // in loadChargeTypes.
        String type = "";
        switch(id)
        {
            case R.id.imageView1:
                {
                    // The gift request is sent only when a proxy connection is reported. The gift
                    // button never starts the charge activity.
                    if (!NetworkUtils.isProxyConnected())
                    {
                        showToast(R.string.network_isnot_ok);
                        return;
                    }
                    ServerRequests.getInstance().getGift(this);
                }
                return;
            case R.id.linearLayout2:
                type = "0";
                break;
            case R.id.linearLayout3:
                type = "1";
                break;
            case R.id.linearLayout4:
                type = "2";
                break;
            case R.id.linearLayout5:
            {
                RelativeLayout valueAlipy = (RelativeLayout)findViewById(R.id.linearLayout5);
                // The entry is disabled to block repeated taps. It is enabled again here if the
                // installer check fails, and otherwise stays disabled until onResume.
                valueAlipy.setEnabled(false);
                ApkInstaller apk = new ApkInstaller(this);
                if(!apk.checkInstalled())
                {
                    valueAlipy.setEnabled(true);
                    return;
                }
                
                // Reuses the same intent with its action replaced and no "type" extra.
                intent.setAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_ALIPAY_CHARGE");
                startActivityForResult(intent, 0);         
                return;
            }
        }
        intent.putExtra("type", type);
        startActivityForResult(intent, 0);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.get_free_points);
        
        handleTitleDisplay(null, R.drawable.title_left_selector, getString(R.string.getfreepoints_title), null, -1);
        ImageView textView = (ImageView)findViewById(R.id.imageView1);
        textView.setOnClickListener(this);
        TextView textView2 = (TextView)findViewById(R.id.textView_point);
        
        long time = 0;
        // The defaults stay in place for any value not yet assigned when an exception occurs. A
        // missing sign_time leaves time at 0, so the gift button shows.
        String[] gifts = {"0","0"};
        try
        {
            String str = AppConfig.getConfig("sign_time");
            if (!StringUtils.isEmpty(str))
            {
                time = Long.parseLong(str);
            }
            gifts = AppConfig.getConfig("gift").split("_");
        }
        catch (Exception e)
        {
            Logger.error(e.toString());
        }
        
        // 86400000 ms is 24 hours. This is a rolling window from the last sign-in, unlike the
        // calendar-day check in isLocationUpdateDue.
        if (DateFormatter.currentTimeMillis() - time >= 86400000)
        {
            textView.setVisibility(View.VISIBLE);
            textView2.setVisibility(View.GONE);
        }
        else
        {
            float gift = StringUtils.isEmpty(gifts[0]) ? 0 : Float.parseFloat(gifts[0]);
            float callcharge=StringUtils.isEmpty(AppConfig.getUserInfo().getCallCharge())? 0 : Float.parseFloat(AppConfig.getUserInfo().getCallCharge());
            // Integer division of the gift by the call charge. For example, a gift of "5" with a
            // charge of "0.5" gives 10 points, and a charge of "2" gives 2. An empty or zero
            // charge gives 0.
            int point = callcharge == 0 ? 0 : (int)(gift / callcharge);
            textView.setVisibility(View.GONE);
            textView2.setVisibility(View.VISIBLE);
            if (point == 0)
            {
                textView2.setText(getString(R.string.get_get_zero));
            }
            else
            {   
                SpannableStringBuilder builder = new SpannableStringBuilder();   
                String pointsText = String.format(getString(R.string.get_get_points),point);
                builder.append(pointsText);   
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.point_background));   
                // Colors the text from index 3 up to five characters before the end. The fixed
                // text before and after the number in the format string must match these offsets.
                builder.setSpan(blueSpan, 3, pointsText.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);                
                textView2.setText(builder);
            }
        }
        
        // Requests recharge types once per new day, or whenever none are stored locally.
        if(isLocationUpdateDue()||!AccountDataDao.getInstance().hasChargeTypes())
        {
            ServerRequests.getInstance().getRechargeable(this);
        }
        
        // Shows the stored types right away; the "800006" response runs this again.
        loadChargeTypes();
        
        Intent requestIntent = getIntent(); // 判断是我的帐户跳转过来还是帐户首页
        // Decides where onActivityResult sends the user after a successful charge.
        fromAccount = requestIntent.getBooleanExtra("account", false);
        
        if (StringUtils.isEmpty(AppConfig.getUserInfo().getCallCharge()))
        {
            // Fetches the call charge when it is not known, because the point count divides by it.
            ServerRequests.getInstance().queryPointsInfo(this);
        }
        
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(String code, Exception ex)
    {
        if (ex instanceof ServerException)
        {
            ServerException ee = (ServerException)ex;
            Logger.error(ee.getCode());
            // Server code "1027" posts SignTimeUpdateTask to the handler. The base error handling
            // still runs afterwards.
            if ("1027".equals(ee.getCode()))
            {
                getHandler().post(new SignTimeUpdateTask(this));
            }
        }
        super.onError(code, ex);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        
        RelativeLayout valueAlipy = (RelativeLayout)findViewById(R.id.linearLayout5);
        // Re-enables the Alipay entry that onClick disabled before starting the charge screen.
        valueAlipy.setEnabled(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onUpdateUI(Document document)
    {
        if("800003".equals(document.getName()))
        {
            int point = 0;
            ContentItem item = (ContentItem) document;
            String gift = item.getName5() == null ? "0" : item.getName5();
            // Stores the gift as "<gift>_0" and the current time as sign_time, so onCreate within
            // the next 24 hours shows the point text instead of the button.
            AppConfig.setConfig("gift",gift + "_"+0);
            AppConfig.setConfig("sign_time", "" + DateFormatter.currentTimeMillis());
            
            String tmpValue = AppConfig.getUserInfo().getCallCharge();
            String callcharge = AccountDataDao.getInstance().getUserRegField("CALLCHARGE");
            // Persists the call charge only when it differs from the stored field; a null value is
            // never written.
            if (tmpValue != null && !tmpValue.equals(callcharge))
            {
                AccountDataDao.getInstance().updateUserRegField("CALLCHARGE", tmpValue);
            }
            
            float callcharge1= StringUtils.isEmpty(tmpValue) ? 0 : Float.parseFloat(tmpValue);
            if (callcharge1 > 0)
            {                
                // Computed only for a positive charge, so there is no division by zero; the point
                // count stays 0 otherwise.
                point = (int) (Float.parseFloat(gift) / callcharge1);
            }
            
            ImageView textView = (ImageView)findViewById(R.id.imageView1);
            textView.setVisibility(View.GONE);
            TextView textView2 = (TextView)findViewById(R.id.textView_point);
            textView2.setVisibility(View.VISIBLE);     
            
            SpannableStringBuilder builder = new SpannableStringBuilder();   
            String pointsText = String.format(getString(R.string.get_get_points),point+"");
            builder.append(pointsText);   
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.point_background));   
            builder.setSpan(blueSpan, 3, pointsText.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);                
            
            textView2.setText(builder);            
        }
        else if("800006".equals(document.getName()))
        {
            loadChargeTypes();
        }
        else if ("800005".equals(document.getName()))
        {
            ContactEntry item = (ContactEntry)document;
            // The call charge is read from the entry's getEmail value. It is set on the in-memory
            // user info and persisted only when it has changed.
            String tmpValue = item.getEmail();
            AppConfig.getUserInfo().setCallCharge(tmpValue);
            String callcharge = AccountDataDao.getInstance().getUserRegField("CALLCHARGE");
            if (tmpValue != null && !tmpValue.equals(callcharge))
            {
                AccountDataDao.getInstance().updateUserRegField("CALLCHARGE", tmpValue);
            }
        }
    }
}
