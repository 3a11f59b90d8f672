package unnamed;

import com.brinofen.phone.activity.PersonalDetailEditActivity;

import java.util.HashMap;

/**
 * Holds profile data for PersonalDetailEditActivity. Fields are reached through static accessors
 * that take the instance. Each setter returns the value it stored, so a call can be used inside an
 * expression.
 */
public class ProfileCache {
	
	final PersonalDetailEditActivity activity;
	
	String key;
	private HashMap userMap;
	private HashMap friendMap;
	private HashMap groupMap;
	private HashMap tagMap;
	private HashMap imageMap;
	private HashMap countMap;
	private HashMap extraMap;
	byte[] data;

	private ProfileCache(final PersonalDetailEditActivity activity) {
		this.activity = activity;
	}

	public ProfileCache(final PersonalDetailEditActivity activity,
			final DetailEditTag tag) {
		this(activity);
	}

	public static String setKey(final ProfileCache instance,
			final String key) {
		instance.key = key;
		return key;
	}

	public static HashMap getUserMap(final ProfileCache instance) {
		return instance.userMap;
	}

	public static HashMap setUserMap(final ProfileCache instance,
			final HashMap userMap) {
		instance.userMap = userMap;
		return userMap;
	}

	public static byte[] setData(final ProfileCache instance,
			final byte[] data) {
		instance.data = data;
		return data;
	}

	public static HashMap getFriendMap(final ProfileCache instance) {
		return instance.friendMap;
	}

	public static HashMap setFriendMap(final ProfileCache instance,
			final HashMap friendMap) {
		instance.friendMap = friendMap;
		return friendMap;
	}

	public static HashMap getImageMap(final ProfileCache instance) {
		return instance.imageMap;
	}

	public static HashMap setImageMap(final ProfileCache instance,
			final HashMap imageMap) {
		instance.imageMap = imageMap;
		return imageMap;
	}

	public static HashMap getTagMap(final ProfileCache instance) {
		return instance.tagMap;
	}

	public static HashMap setTagMap(final ProfileCache instance, final HashMap tagMap) {
		instance.tagMap = tagMap;
		return tagMap;
	}

	public static HashMap getCountMap(final ProfileCache instance) {
		return instance.countMap;
	}

	public static HashMap setCountMap(final ProfileCache instance,
			final HashMap countMap) {
		instance.countMap = countMap;
		return countMap;
	}

	public static HashMap getExtraMap(final ProfileCache instance) {
		return instance.extraMap;
	}

	public static HashMap setExtraMap(final ProfileCache instance,
			final HashMap extraMap) {
		instance.extraMap = extraMap;
		return extraMap;
	}

	public static HashMap getGroupMap(final ProfileCache instance) {
		return instance.groupMap;
	}

	public static HashMap setGroupMap(final ProfileCache instance,
			final HashMap groupMap) {
		instance.groupMap = groupMap;
		return groupMap;
	}

	/**
	 * Each map is emptied before its reference is dropped, so code still holding a map from a
	 * getter sees it empty. Null maps are skipped, so a repeated call changes nothing further, and
	 * every getter returns null afterwards.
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
		// This is only a request; the runtime may ignore it.
		System.gc();
	}
}
