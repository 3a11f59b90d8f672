package unnamed;

import android.graphics.Bitmap;

import com.brinofen.phone.PhoneApplication;

public class AppConfig {
    static public int popupIcons[] = {2130837891, 2130837892, 2130837893, 2130837894, 2130837895};
    static public int menuIcons[] = {2130837747 , 2130837748, 2130837749, 2130837750, 2130837751, 2130837752};

    static public String getUserKey(){
        if(getUserInfo() !=null
                && getUserInfo().getUserId() != null
                && getUserInfo().getPassword() !=null)
            return getUserInfo().getUserId().trim() +":"+ getUserInfo().getPassword().trim();
        else
            return ServerConfig.getServerAddress(true);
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

    static public String getDeviceId(){
        return PhoneApplication.getInstance().getChannel();
    }

    static public String buildUrl(String url, String session){
        url = "http://" + getUserKey() + url;
        if(session != null){
            url = url +"/"+session;
        }
        return url;
    }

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

    static public UserInfo getUserInfo(){
        return PhoneApplication.getInstance().getAuthInfo();
    }

    public static void finishSession() {
        PhoneApplication.getInstance().clearPreferences();
    }

    static public boolean isDeviceIdEmpty(){
        if(getDeviceId() != null && getDeviceId().equals(""))
            return true;
        return false;
    }

    public static int getSimIndex() {
        try {
            return Integer.parseInt(getUserInfo().getSimSlot());
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    public static String getUserAgent(){
        return "Android;"+ PhoneApplication.getInstance().getOsVersion() +";"+ PhoneApplication.getInstance().getScreenWidth() + "*"+ PhoneApplication.getInstance().getScreenHeight()+";"+ PhoneApplication.getInstance().getVersionName() +";"+ PhoneApplication.getInstance().getBrand() +"-"+ PhoneApplication.getInstance().getModel();
    }

    static public boolean isStarted(){
        return PhoneApplication.getInstance().isReady();
    }

    static public boolean loggedIn = false;

    static public boolean gpsEnabled = false;

    static public boolean dialing = false;

    static public boolean callRecording = false;

    static public boolean inCall = false;

    static public boolean contactsLoaded = false;

    static public boolean syncing = false;

    static public boolean showPhotos = false;

    static public boolean photoLoaded = false;

    static public boolean connected = false;

    static public boolean muted = false;

    static public boolean ringing = false;
}
