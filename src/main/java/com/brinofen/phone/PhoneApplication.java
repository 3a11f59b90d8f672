/*
 * Holds process-wide state for the phone app as the Android Application object: the singleton
 * instance, the signed-in user's auth info, the voice helper, a soft-reference bitmap cache keyed
 * by "icon_" drawable names, a key/value extras map, build properties and setting flags copied
 * into AppConfig. onCreate runs the start-up steps in a fixed order. The stored auth record and
 * the AppConfig.showPhotos flag are set before initVoiceHelper reads them. logout clears the
 * account database tables, local cache, config, auth info and session, then broadcasts the logout
 * action.
 */
package com.brinofen.phone;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import com.brinofen.phone.activity.WizardActivity;
import com.brinofen.phone.core.RLVoiceHelper;
import com.brinofen.phone.core.voice.Log4Util;
import com.brinofen.phone.mms.MmsConfig;
import com.brinofen.phone.mms.drm.DrmUtils;
import com.brinofen.phone.mms.layout.LayoutManager;
import com.brinofen.phone.mms.util.DownloadManager;
import com.brinofen.phone.mms.util.DraftCache;
import com.brinofen.phone.mms.util.RateController;
import com.brinofen.phone.service.HSCoreService;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Properties;

import unnamed.LogConfigurator;
import unnamed.AppConfig;
import unnamed.NetworkUtils;
import unnamed.TaskManager2;
import unnamed.PhoneAppInitTask;
import unnamed.CircleList;
import unnamed.ActiveActionResult;
import unnamed.MemoryCache;
import unnamed.MessageCache;
import unnamed.DeviceIdentity;
import unnamed.LogUtil;
import unnamed.MmsHelper;
import unnamed.AccountDataDao;
import unnamed.AppStorageUtils;
import unnamed.LogoutException;
import unnamed.ServiceEventListener;
import unnamed.StringUtil;

public final class PhoneApplication extends Application {

	/**
	 * Assigned only in onCreate, so getInstance returns null for anything that runs before the
	 * application object is created.
	 */
	private static PhoneApplication instance;

	/**
	 * Defaults in pixels, returned by the getters until setScreenWidth and setScreenHeight
	 * overwrite them.
	 */
	private int screenWidth = 480, screenHeight = 800;

	/**
	 * Starts false and changes only through setReady; nothing in this class sets it to true.
	 */
	private boolean ready = false;

	/**
	 * putExtra refuses null keys and values, so a null from getExtra always means the key is
	 * absent.
	 */
	private HashMap extras = new HashMap();

	/**
	 * Replaced by a clone in setAuthInfoCopy, updated field by field in setAuthInfo and
	 * mergeAuthInfo, and released and nulled by logout.
	 */
	private ActiveActionResult authInfo;

	private Properties properties;

	private ServiceEventListener appConfig;

	/**
	 * Maps an icon name to a SoftReference of its decoded Bitmap, so the garbage collector may
	 * drop entries under memory pressure. onLowMemory recycles and removes them all.
	 */
	private final HashMap bitmapCache = new HashMap();

	/**
	 * Filled once by loadIconIds with each drawable field name starting "icon_" mapped to its
	 * resource id. getBitmap looks names up here.
	 */
	private final HashMap iconIds = new HashMap();

	private RLVoiceHelper voiceHelper;

	private TelephonyManager telephonyManager;

	private void startBackgroundTask() {
		new PhoneAppInitTask(this).execute();
	}

	/**
	 * start to log for android application.
	 */
	private void initLogging() {
		// The logging switch passed to Log4Util comes from the manifest meta-data key LOGGING,
		// read in isLoggingEnabled.
		LogConfigurator.getInstance().init(getApplicationContext());
		LogUtil.verbose("Application started.");
		Log4Util.init(isLoggingEnabled());
	}

	private void initModules() {
		// Initialize a bunch of MMS stuff
		MmsConfig.init(this);
		DraftCache.init(this);
		MmsHelper.init(this);
		MessageCache.init(this);

		DrmUtils.cleanupStorage(this);
        LayoutManager.init(this);
        DownloadManager.init(this);
        RateController.init(this);
    
        DrmUtils.cleanupStorage(this);
        LayoutManager.init(this);
    }

	private void warmUpStorage() {
		// create the database instance early
		AccountDataDao.getInstance();
	}

	private void loadProperties() {
		// The same Properties object is reused, so a repeated load merges into it and later keys
		// override earlier ones.
		if (properties == null) {
			properties = new Properties();
		}

		InputStream in = null;
		try {
			in = getResources().openRawResource(
					R.raw.build);
			// A read failure is only printed, so start-up goes on with empty or partial properties
			// and getProperty then returns null for the missing keys.
			properties.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Initialize the user session
	 */
	private void initUserSession() {
		// AppConfig.showPhotos serves as the signed-in flag. It is true only when stored auth
		// info with a user id exists, and initVoiceHelper and isVoiceReady check it.
		setAuthInfoCopy(AccountDataDao.getInstance().getUserRegInfo());
		// getAuthInfo here returns the clone just stored. A missing record and a record without a
		// user id are both treated as not registered.
		if (getAuthInfo() == null
				|| getAuthInfo().getUserId() == null) {
			AppConfig.showPhotos = false;
			LogUtil.debug("[PhoneApplication] user is not register yet.");
		} else {
			AppConfig.showPhotos = true;
			LogUtil.debug("[PhoneApplication] userid: "
					+ authInfo.getUserId());
		}
	}

	/**
	 * Get all icons in the drawable resources.
	 */
	private void loadIconIds() {
		// Reads the generated R.drawable constants by reflection instead of listing resource ids
		// by hand.
		Field[] fields = R.drawable.class.getDeclaredFields();
		if (fields != null) {
			LogUtil.info("[PhoneApplication] get all icons by reflect: "
					+ fields.length);
			for (Field field : fields) {
				try {
					String name = field.getName();
					// The full field name is the key, prefix included. For example, a field
					// icon_call is stored under "icon_call", and getBitmap must be called with
					// that same string.
					if (name.startsWith("icon_")) {
						// The resource fields are static, so the object passed to getInt is not
						// used to read them.
						int resourceId = field.getInt(R.drawable.class);
						iconIds.put(name, resourceId);
						LogUtil.verbose("[PhoneApplication] "
								+ "get a icon by name: "
								+ name);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void initStatistics() {
		DeviceIdentity.init(getApplicationContext());
	}

	private void loadSettings() {
		AccountDataDao contactDb = AccountDataDao.getInstance();
		// Each flag is true unless the stored value is exactly "0". For example, "1" gives true, a
		// missing setting (null) gives true because "0".equals(null) is false, and "0" gives
		// false.
		AppConfig.contactsNumNull = !"0"
				.equals(contactDb.getSetting("contacts_num_null"));
		AppConfig.smsNotification = !"0".equals(contactDb
				.getSetting("sms_notification"));
		AppConfig.smsPopDialog = !"0".equals(contactDb
				.getSetting("sms_pop_dialog"));
		AppConfig.hapticCallActive = !"0".equals(contactDb
				.getSetting("haptic_call_active"));
		AppConfig.hapticCallDisc = !"0".equals(contactDb
				.getSetting("haptic_call_disc"));
		AppConfig.dialVolume = !"0".equals(contactDb
				.getSetting("dial_volume"));
		AppConfig.pushMsg = !"0".equals(contactDb.getSetting("pushmsg"));
		AppConfig.locked = !"0".equals(contactDb.getSetting("lock"));
		AppConfig.hapticDialOut = !"0".equals(contactDb
				.getSetting("haptic_dial_out"));
		AppConfig.smsVibration = !"0".equals(contactDb
				.getSetting("sms_vibration"));
        AppConfig.callBack = !"0".equals(contactDb.getSetting("call_back"));
	}

	/**
	 * Gets the singleton instance of the Brinofen Phone Android application.
	 * 
	 * @return the single instance of the Brinofen Phone Android application.
	 */
	public static PhoneApplication getInstance() {
		// Only logs. The caller still receives null and must handle it.
		if (instance == null) {
			LogUtil.debug("[PhoneApplication] instance is null.");
		}

		return instance;
	}

	/**
	 * Gets the status of application initialization.
	 * 
	 * @return true if the application is initialized, else false.
	 */
	public boolean isReady() {
		return ready;
	}

	/**
	 * Gets the bitmap for name.
	 * 
	 * @param name
	 *            the bitmap of name.
	 * @return the bitmap.
	 */
	@SuppressWarnings("unchecked")
	public Bitmap getBitmap(String name) {
		Bitmap bitmap = null;
		SoftReference softRef = (SoftReference) bitmapCache.get(name);
		// The cache misses when there is no entry or when the collector has cleared the soft
		// reference. The resource is then decoded again and a fresh reference is stored. Two calls
		// with the same name return the same Bitmap for as long as it stays reachable.
		if (softRef == null || softRef.get() == null) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					(Integer) iconIds.get(name));
			bitmapCache.put(name, new SoftReference(bitmap));
		} else {
			bitmap = (softRef == null ? null : (Bitmap) softRef.get());
		}

		return bitmap;
	}

	/**
	 * Does nothing unless the user is flagged as signed in and auth info exists. An existing
	 * helper is kept. A new one is built only when the account database has a SIP account for the
	 * current user id.
	 */
	public void initVoiceHelper() {
        RLVoiceHelper tempVoiceHelper = null;
        if (AppConfig.showPhotos
                && authInfo != null) {
            tempVoiceHelper = voiceHelper;
            if (tempVoiceHelper == null) {
                String accountName = authInfo.getUserId();
                boolean accountExists = AccountDataDao.getInstance().hasSipAccount(accountName);
                if (accountExists) {
                	tempVoiceHelper = new RLVoiceHelper(getApplicationContext());
                } else {
                    LogUtil.debug("[PhoneApplication] voip account db is null.");
                }
            } else {
                LogUtil.debug("[PhoneApplication] rlVoiceHelper exist.");
            }

            // Writes back the existing helper, the new one, or null when no SIP account was found.
            voiceHelper = tempVoiceHelper;
        }
    }

	public void setScreenWidth(int width) {
		screenWidth = width;
	}

	/**
	 * Sets the auth info for client login.
	 * 
	 * @param info
	 *            the auth info
	 */
	public final void setAuthInfo(ActiveActionResult info) {
		if (info == null) {
			return;
		}

		if (authInfo == null) {
			authInfo = info;
		} else {
			authInfo.setToken(info.getToken());
			authInfo.setSubAccount(info.getSubAccount());
			authInfo.setSubToken(info.getSubToken());
			authInfo.setVoipAccount(info.getVoipAccount());
			authInfo.setVoipPassword(info.getVoipPassword());
		}
	}

	public void setVoiceHelper(RLVoiceHelper value) {
		voiceHelper = value;
	}

	public void putExtra(String key, Object value) {
		if (key != null && value != null) {
			extras.put(key, value);
		}
	}

	/**
	 * Puts the preference for specified key into shared preferences.
	 * 
	 * @param key
	 *            the key of the preference.
	 * @param value
	 *            the value of the preference.
	 */
	public void putPreference(String key, String value) {
		// commit writes synchronously. The file name matches getPreference and clearPreferences,
		// so all three work on the same store.
		getSharedPreferences("Dynamic_Time_Preferences",
				Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
	
	public void setAppConfig (ServiceEventListener appConfig) {
		this.appConfig = appConfig;
	}

	public void setReady(boolean state) {
		ready = state;
	}

	/**
	 * Gets the property by name in the configuration file.
	 * 
	 * @param name
	 *            the property name.
	 * @return the property value.
	 */
	public String getProperty(String name) {
		// properties is created in loadProperties during onCreate. A missing key returns null.
		return properties.getProperty(name);
	}

	public void setScreenHeight(int width) {
		screenHeight = width;
	}

	/**
	 * A null argument is ignored. Profile strings (nickname, mobile, email, signature, avatar) are
	 * overwritten only when the new value is non-empty, so an incoming nickname "" keeps the old
	 * one. Status, balance, level, tokens and times are always overwritten. The VoIP password is
	 * not copied here.
	 */
	public void mergeAuthInfo(ActiveActionResult info) {
		if (info == null) {
			return;
		}

		if (authInfo == null) {
			authInfo = info;
		} else {
			if (StringUtil.isNotEmpty((CharSequence) info.getNickname())) {
				authInfo.setNickname(info.getNickname());
			}
			
			if (StringUtil.isNotEmpty((CharSequence) info.getMobile())) {
				authInfo.setMobile(info.getMobile());
			}
			
			if (StringUtil.isNotEmpty((CharSequence) info.getEmail())) {
				authInfo.setEmail(info.getEmail());
			}
			
			if (StringUtil.isNotEmpty((CharSequence) info.getSignature())) {
				authInfo.setSignature(info.getSignature());
			}
			
			if (StringUtil.isNotEmpty((CharSequence) info.getAvatar())) {
				authInfo.setAvatar(info.getAvatar());
			}
			
			authInfo.setStatus(info.getStatus());
			authInfo.setBalance(info.getBalance());
			authInfo.setLevel(info.getLevel());
			authInfo.setServerTime(info.getServerTime());
			authInfo.setToken(info.getToken());
			authInfo.setSubAccount(info.getSubAccount());
			authInfo.setSubToken(info.getSubToken());
			authInfo.setVoipAccount(info.getVoipAccount());
			authInfo.setLoginTime(info.getLoginTime());
			
			// the user id takes the value of the voip account
			authInfo.setUserId(info.getVoipAccount());

			LogUtil.info(
					"[addClientAuthInfo] add info finish.");
		}
	}

	/**
	 * Requires both the signed-in flag and a built helper. Either one alone gives false.
	 */
	public boolean isVoiceReady() {
	    boolean isAuth = AppConfig.showPhotos;
        return isAuth && voiceHelper != null;
	}

	/**
	 * Stores a clone, so later changes to the caller's object do not reach authInfo. The old
	 * record is released before cloning. If clone throws, authInfo is left null and the exception
	 * is only printed. Passing null simply clears the field.
	 */
	public void setAuthInfoCopy(ActiveActionResult value) {
		try {
			if(value != null) {
				if(authInfo != null) {
					authInfo.release();
					authInfo = null;
				}
				authInfo = (ActiveActionResult) value.clone();
			} else {
				authInfo = value;
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

	}

	public void sendAction(String action) {
		Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	/**
	 * Returns the open stream to the caller, who must close it.
	 */
	public InputStream openAsset(String fileName) throws IOException {
		Context ctx = getApplicationContext();
		AssetManager als = ctx.getAssets();
		InputStream in = als.open(fileName);
		return in;
	}

	/**
	 * Steps run in order: database tables, local cache, config reset, auth info, sign-in flag,
	 * session, and finally the broadcast, so receivers observe an already cleared state. Any
	 * exception is wrapped in LogoutException. Steps completed before the failure are not undone.
	 */
	public void logout() throws LogoutException {
		try {
		    AccountDataDao.getInstance().clearUserReg();
		    AccountDataDao.getInstance().clearSettings();
		    AccountDataDao.getInstance().clearAccounts();
		    AccountDataDao.getInstance().deleteAllVoipCalls();
		    
		    AccountDataDao.getInstance().clearSmsThreads();
		    AccountDataDao.getInstance().deleteSipConfig();
		    
		    AppStorageUtils.clearLocalCache();
		    
            AppConfig.reset();
            
			if (authInfo != null) {
				authInfo.release();
				authInfo = null;
			}
			
			// Set after AppConfig.reset(), so the user is signed out whatever reset() leaves in
			// this flag.
			AppConfig.showPhotos = false;

			getInstance().clearSession();
			
			sendAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_ACCOUNT_LOGOUT");
		} catch (Exception e) {
			e.printStackTrace();
			throw new LogoutException(e);
		}

	}

	/**
	 * A null key returns null without touching the map.
	 */
	public Object getExtra(String key) {
		Object value = null;
		if (key != null) {
			value = extras.get(key);
		}

		return value;
	}

	public String getDeviceId2() {
		return getTelephonyManager().getDeviceId();
	}

	public String getSubscriberId2() {
		return getTelephonyManager().getSubscriberId();
	}

	public void removeExtra(String key) {
		if (key != null) {
			extras.remove(key);
		}
	}

	/**
	 * A line on the memory of the running application, for the log.
	 */
	public String getRunningInfo() {
		Runtime runtime = Runtime.getRuntime();
		return "[PhoneApplication] memory max=" + runtime.maxMemory() + " total=" + runtime.totalMemory()
				+ " free=" + runtime.freeMemory() + " extras=" + extras.size();
	}

	public int getSimState2() {
		return getTelephonyManager().getSimState();
	}

	/**
	 * A missing key returns the empty string, not null.
	 */
	public String getPreference(String key) {
		return getSharedPreferences("Dynamic_Time_Preferences",
				Context.MODE_PRIVATE).getString(key, "");
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getBrand() {
		return Build.BRAND;
	}

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Falls back to "0.0.0" only when the package lookup throws.
	 */
	public String getVersionName() {
		String versionName = "0.0.0";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager
					.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Gets the status of logging switch.
	 * 
	 * @return true if logging enabled, or false.
	 */
	public boolean isLoggingEnabled() {
		boolean ret = false;
		try {
			PackageManager packageManager = getPackageManager();
			String pName = getPackageName();
			int flags = PackageManager.GET_META_DATA;
			ApplicationInfo appInfo = packageManager.getApplicationInfo(pName,
					flags);
			Bundle bundle = appInfo.metaData;
			// Bundle.getBoolean returns false when the LOGGING key is absent.
			ret = bundle.getBoolean("LOGGING");
			LogUtil
					.debug("[PhoneApplication - getLogging] " + "logging is: "
							+ ret);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public String getChannel() {
		String channel = "999001001";
		try {
			PackageManager packageManager = getPackageManager();
			String pName = getPackageName();
			int flags = PackageManager.GET_META_DATA;
			ApplicationInfo appInfo = packageManager.getApplicationInfo(pName,
					flags);
			Bundle bundle = appInfo.metaData;
			// A missing CHANNEL key yields getInt's default 0, giving "0". The default string
			// survives only if the package lookup fails.
			channel = bundle.getInt("CHANNEL") + "";
			LogUtil.debug("[PhoneApplication - getChannel] " + "channel is: "
							+ channel);
			// Left-pads to nine characters. For example, 12345678 becomes "012345678" and 1234567
			// becomes "001234567". Any other length, such as "0", is returned unchanged.
			if (channel.length() == 8) {
				channel = "0" + channel;
			} else if (channel.length() == 7) {
				channel = "00" + channel;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return channel;
	}

	/**
	 * Falls back to 1 only when the package lookup throws.
	 */
	public int getVersionCode() {
		int versionCode = 1;
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager
					.getPackageInfo(getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public void startUserBehaviorService() {
		Intent intent = new Intent(this, HSCoreService.class);
		// HSCoreService is started with the action "user_behavior".
		intent.setAction("user_behavior");
		PhoneApplication.getInstance().startService(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwards configuration changes to LayoutManager, which initModules set up during
		// onCreate.
		LayoutManager.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getInstance works in every step that follows.
		instance = this;
		// Reads the connection state once, before anything sends a request.
		NetworkUtils.initNetwork(this);
		startBackgroundTask();
		initLogging();
		loadIconIds();
		// Must come before initVoiceHelper, which reads the auth info and the signed-in flag set
		// here.
		initUserSession();
		warmUpStorage();
		loadProperties();
		// Reads from AccountDataDao, whose instance is created just before in warmUpStorage.
		loadSettings();
		initStatistics();
		initModules();
		// A signed-in user with a saved VoIP account gets the voice helper (and so the SDK
		// device) at start, not only after the next /GetVoipAccount.
		initVoiceHelper();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Bitmaps handed out earlier by getBitmap are the same objects, so they are recycled here
		// as well.
		if (bitmapCache != null) {
			Collection<SoftReference> softRefs = bitmapCache.values();
			for (SoftReference softRef : softRefs) {
				if (softRef != null && softRef.get() != null) {
					((Bitmap) softRef.get()).recycle();
				}
			}

			// After the clear, the next getBitmap call decodes the resource again.
			bitmapCache.clear();
		}
		MemoryCache.clear();
	}

	@Override
	public void onTerminate() {
	    super.onTerminate();
    
        DrmUtils.cleanupStorage(this);
    }

	/**
	 * Gets a session of current account.
	 * 
	 * @return the session.
	 */
	public CircleList getSession() {
		// The session is the result held by TaskManager2. getContacts returns this same object.
		return TaskManager2.getInstance().getResult();
	}

	public CircleList getContacts() {
		return getSession();
	}

	/**
	 * Clears the session of current account.
	 */
	public void clearSession() {
		TaskManager2.getInstance().clearSession();
	}

	/**
	 * Gets the application configuration.
	 * 
	 * @return the configuration.
	 */
	public ServiceEventListener getAppConfig() {
		return appConfig;
	}
	
	public TelephonyManager getTelephonyManager() {
		// Looks up the system service on first use and caches it for later device id, subscriber
		// id and SIM state calls.
		if(telephonyManager == null) {
			Context context = getApplicationContext();
			String serviceName = Context.TELEPHONY_SERVICE;
			Object service = context.getSystemService(serviceName);
			// Obtain the TelephonyManager.
			telephonyManager = (TelephonyManager) service;
		}
		return telephonyManager;
	}

	/**
	 * Gets the auth info for client login.
	 * 
	 * @return the auth info.
	 */
	public ActiveActionResult getAuthInfo() {
		return authInfo;
	}

	/**
	 * Delegates to DeviceIdentity, which initStatistics initializes during onCreate.
	 */
	public String getDeviceUuid() {
		String uuid = null;
		Context context = getApplicationContext();
		uuid = DeviceIdentity.getUuid(context);
		return uuid;
	}

	/**
	 * Gets the width of the screen.
	 * 
	 * @return the screen width.
	 */
	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Gets the height of the screen.
	 * 
	 * @return the screen height.
	 */
	public int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * clear prefs
	 */
	public void clearPreferences() {
		// Removes every key in the same preferences file used by putPreference and getPreference.
		getSharedPreferences("Dynamic_Time_Preferences",
				Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * create shortcut to desktop
	 */
	 public void createShortcut() {
		 
         Intent shortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
         shortCutIntent.putExtra("duplicate", false); // 是否允许重复创建快捷方式 
         
         shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,  
                 PhoneApplication.getInstance().getString(R.string.short_cut_name)); // 快捷方式的标题 
         Parcelable icon = Intent.ShortcutIconResource.fromContext(  
        		 PhoneApplication.getInstance().getApplicationContext(),R.drawable.app_icon); // 快捷方式的图标 
         shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);  

         // An explicit launch intent for WizardActivity with MAIN and LAUNCHER, so the shortcut
         // opens the app the way the launcher icon does.
         Intent intent = new Intent();
         intent.setClass(getApplicationContext(), WizardActivity.class);
         intent.setAction(Intent.ACTION_MAIN);  
         intent.addCategory(Intent.CATEGORY_LAUNCHER);  
         shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent); 
         PhoneApplication.getInstance().sendBroadcast(shortCutIntent); 
         LogUtil.info("Create Apps ShortCut Finish.");
 }

	/**
	 * Stays null until initVoiceHelper finds a SIP account or setVoiceHelper supplies one.
	 */
	public RLVoiceHelper getVoiceHelper() {
		return voiceHelper;
	}
}
