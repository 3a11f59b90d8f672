/*
 * Static access point to the application. Most methods forward to the PhoneApplication singleton
 * for preferences, bitmaps, resource strings, version data and the signed-in user's
 * ActiveActionResult; the rest build URLs and keys from that data and AppStorageUtils. Public
 * static flags hold the current settings and sign-in state. reset turns all the flags off, while
 * finishSession only clears stored preferences, so the two are separate steps.
 */
package unnamed;

import android.graphics.Bitmap;

import com.brinofen.phone.PhoneApplication;

public class AppConfig {
    static public int popupIcons[] = {2130837891, 2130837892, 2130837893, 2130837894, 2130837895};
    static public int menuIcons[] = {2130837747 , 2130837748, 2130837749, 2130837750, 2130837751, 2130837752};

    /**
     * Joins the trimmed user id and password with a colon when the user info has both, e.g. id "
     * 42 " and password "pw" give "42:pw"; otherwise the server address is returned instead. Each
     * getUserInfo call goes back to PhoneApplication.
     */
    static public String getUserKey(){
        if(getUserInfo() !=null
                && getUserInfo().getUserId() != null
                && getUserInfo().getPassword() !=null)
            return getUserInfo().getUserId().trim() +":"+ getUserInfo().getPassword().trim();
        else
            return AppStorageUtils.getServerAddress(true);
    }

    static public String getResourceString(int res){
        return PhoneApplication.getInstance().getString(res);
    }

    public static String getConfig(String key){
        return PhoneApplication.getInstance().getPreference(key);
    }

    public static void setConfig(String key, String value){
        PhoneApplication.getInstance().putPreference(key, value);
    }

    public static Bitmap getBitmap(String key){
        return PhoneApplication.getInstance().getBitmap(key);
    }

    /**
     * The id is the application's channel as PhoneApplication reports it.
     */
    static public String getDeviceId(){
        return PhoneApplication.getInstance().getChannel();
    }

    static public String buildUrl(String url, String session){
        url = "http://" + AppStorageUtils.getServerAddress(true) + url;
        if(session != null){
            url = url +"/"+session;
        }
        return url;
    }

    /**
     * Null until TaskManager2 has a result; otherwise whatever findByKey returns for the id.
     */
    static public Contact getContact(String contactId){
        Contact contact = null;
        if(TaskManager2.getInstance().getResult() != null){
            contact =  TaskManager2.getInstance().getResult().findByKey(contactId);
        }
        return contact;
    }

    static public String getUserName(){
        return PhoneApplication.getInstance().getVersionName();
    }

    static public int getNetworkType(){
        return PhoneApplication.getInstance().getVersionCode();
    }

    static public String buildUrlPath(String url){
        return buildUrl(url, null);
    }

    static public ActiveActionResult getUserInfo(){
        return PhoneApplication.getInstance().getAuthInfo();
    }

    public static void finishSession() {
        PhoneApplication.getInstance().clearPreferences();
    }

    /**
     * True only for an id that is exactly empty; a null id counts as not empty.
     */
    static public boolean isDeviceIdEmpty(){
        if(getDeviceId() != null && getDeviceId().equals(""))
            return true;
        return false;
    }

    /**
     * Any failure, such as no signed-in user or a value that is not an integer, is printed and
     * falls back to 1.
     */
    public static int getSimIndex() {
        try {
            return Integer.parseInt(getUserInfo().getMaxQunfaNum());
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Format is Android;os;width*height;versionName;brand-model, with the screen size joined by an
     * asterisk.
     */
    public static String getUserAgent(){
        return "Android;"+ PhoneApplication.getInstance().getOsVersion() +";"+ PhoneApplication.getInstance().getScreenWidth() + "*"+ PhoneApplication.getInstance().getScreenHeight()+";"+ PhoneApplication.getInstance().getVersionName() +";"+ PhoneApplication.getInstance().getBrand() +"-"+ PhoneApplication.getInstance().getModel();
    }

    static public boolean isStarted(){
        return PhoneApplication.getInstance().isReady();
    }

    /**
     * Signed in (registered): set at start from the stored registration, by registration and
     * activation, cleared by sign-out.
     */
    static public boolean showPhotos = false;

    // The settings of xmessenger_setting_table, one flag per key; a key never stored reads as on.

    /** contacts_num_null: contacts without a number are listed too. */
    static public boolean contactsNumNull = false;

    /** sms_notification */
    static public boolean smsNotification = false;

    /** sms_pop_dialog */
    static public boolean smsPopDialog = false;

    /** haptic_call_active: vibrate when a dialled call is answered. */
    static public boolean hapticCallActive = false;

    /** haptic_call_disc */
    static public boolean hapticCallDisc = false;

    /** haptic_dial_out: vibrate on dial-pad keys. */
    static public boolean hapticDialOut = false;

    /** sms_vibration */
    static public boolean smsVibration = false;

    /** call_back */
    static public boolean callBack = false;

    /** dial_volume */
    static public boolean dialVolume = false;

    /** pushmsg */
    static public boolean pushMsg = false;

    /** lock */
    static public boolean locked = false;

    /** Every flag back to off (sign-out). */
    public static void reset() {
        showPhotos = false;
        contactsNumNull = false;
        smsNotification = false;
        smsPopDialog = false;
        hapticCallActive = false;
        hapticCallDisc = false;
        hapticDialOut = false;
        smsVibration = false;
        callBack = false;
        dialVolume = false;
        pushMsg = false;
        locked = false;
    }

    /** The signed-in user's data (same as getUserInfo). */
    static public ActiveActionResult getInstance(){
        return getUserInfo();
    }

    static public ActiveActionResult getAccount(){
        return getUserInfo();
    }

    static public String getString(int res){
        return getResourceString(res);
    }
}
