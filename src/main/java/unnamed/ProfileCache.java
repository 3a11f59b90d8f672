/*
 * Holds the data of a personal-detail edit screen: a key, a byte array and seven maps keyed by
 * string. Access goes through static getters and setters that take the instance. clear empties and
 * drops all of them at once.
 */
package unnamed;

import com.brinofen.phone.activity.PersonalDetailEditActivity;

import java.util.HashMap;

public class ProfileCache {
	
	final PersonalDetailEditActivity activity;
	
	String key;
	private HashMap<String, MessageEntry> userMap;
	private HashMap<String, TextRecord2> friendMap;
	private HashMap<String, NamedEntry> groupMap;
	private HashMap<String, ContactRecord> tagMap;
	private HashMap<String, SmsMessage2> imageMap;
	private HashMap<String, NamedCallRecord> countMap;
	private HashMap<String, NamedItem> extraMap;
	byte[] data;

	private ProfileCache(final PersonalDetailEditActivity activity) {
		this.activity = activity;
	}

	/**
	 * The second argument is not used. It only picks this public constructor over the private one.
	 */
	public ProfileCache(final PersonalDetailEditActivity activity,
			final DetailEditHelper tag) {
		this(activity);
	}

	/**
	 * Each static setter stores the value and returns it, so a call can sit inside an assignment
	 * or argument expression.
	 */
	public static String setKey(final ProfileCache instance,
			final String key) {
		instance.key = key;
		return key;
	}

	public static HashMap<String, MessageEntry> getUserMap(final ProfileCache instance) {
		return instance.userMap;
	}

	/**
	 * The map reference is stored, not copied. clear will therefore empty the caller's map too.
	 */
	public static HashMap<String, MessageEntry> setUserMap(final ProfileCache instance,
			final HashMap<String, MessageEntry> userMap) {
		instance.userMap = userMap;
		return userMap;
	}

	public static byte[] setData(final ProfileCache instance,
			final byte[] data) {
		instance.data = data;
		return data;
	}

	public static HashMap<String, TextRecord2> getFriendMap(final ProfileCache instance) {
		return instance.friendMap;
	}

	public static HashMap<String, TextRecord2> setFriendMap(final ProfileCache instance,
			final HashMap<String, TextRecord2> friendMap) {
		instance.friendMap = friendMap;
		return friendMap;
	}

	public static HashMap<String, SmsMessage2> getImageMap(final ProfileCache instance) {
		return instance.imageMap;
	}

	public static HashMap<String, SmsMessage2> setImageMap(final ProfileCache instance,
			final HashMap<String, SmsMessage2> imageMap) {
		instance.imageMap = imageMap;
		return imageMap;
	}

	public static HashMap<String, ContactRecord> getTagMap(final ProfileCache instance) {
		return instance.tagMap;
	}

	public static HashMap<String, ContactRecord> setTagMap(final ProfileCache instance, final HashMap<String, ContactRecord> tagMap) {
		instance.tagMap = tagMap;
		return tagMap;
	}

	public static HashMap<String, NamedCallRecord> getCountMap(final ProfileCache instance) {
		return instance.countMap;
	}

	public static HashMap<String, NamedCallRecord> setCountMap(final ProfileCache instance,
			final HashMap<String, NamedCallRecord> countMap) {
		instance.countMap = countMap;
		return countMap;
	}

	public static HashMap<String, NamedItem> getExtraMap(final ProfileCache instance) {
		return instance.extraMap;
	}

	public static HashMap<String, NamedItem> setExtraMap(final ProfileCache instance,
			final HashMap<String, NamedItem> extraMap) {
		instance.extraMap = extraMap;
		return extraMap;
	}

	public static HashMap<String, NamedEntry> getGroupMap(final ProfileCache instance) {
		return instance.groupMap;
	}

	public static HashMap<String, NamedEntry> setGroupMap(final ProfileCache instance,
			final HashMap<String, NamedEntry> groupMap) {
		instance.groupMap = groupMap;
		return groupMap;
	}

	/**
	 * Each map is cleared before being dropped, so any other holder of the same map also sees it
	 * empty. Afterwards every getter returns null until a setter runs again.
	 */
	public void clear() {
		if (userMap != null) {
			userMap.clear();
			userMap = null;
		}
		if (friendMap != null) {
			friendMap.clear();
			friendMap = null;
		}
		if (groupMap != null) {
			groupMap.clear();
			groupMap = null;
		}
		if (tagMap != null) {
			tagMap.clear();
			tagMap = null;
		}
		if (imageMap != null) {
			imageMap.clear();
			imageMap = null;
		}
		if (countMap != null) {
			countMap.clear();
			countMap = null;
		}
		if (extraMap != null) {
			extraMap.clear();
			extraMap = null;
		}
		key = null;
		data = null;
		// Asks the VM to collect garbage right after the references are dropped.
		System.gc();
	}
}
