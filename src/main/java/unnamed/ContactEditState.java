/*
 * Holds the data of a contact being edited for an EditContactActivity: per-kind index maps, a
 * contacts list, photo bytes and a lookup key. Every accessor is static and takes the state object
 * as its first argument. Each setter returns the value it stored, so a caller can assign it and
 * use it in one expression. clear() releases everything at once, and the getters return null until
 * the matching setter runs again.
 */
package unnamed;

import com.brinofen.phone.activity.EditContactActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactEditState {
	final EditContactActivity activity;
	private HashMap nameIndex;
	private HashMap phoneIndex;
	private HashMap emailIndex;
	private HashMap addressIndex;
	private HashMap noteIndex;
	private HashMap imIndex;
	private HashMap orgIndex;
	private ArrayList contacts;
	/**
	 * These two fields are package-visible, so other classes in this package can read them
	 * directly as well as through the setters.
	 */
	byte[] photoData;
	String lookupKey;

	private ContactEditState(EditContactActivity activity) {
		super();
		this.activity = activity;

	}

	public ContactEditState(EditContactActivity activity, ContactCallback data) {
		this(activity);
	}

	public static String setLookupKey(ContactEditState data, String s) {
		data.lookupKey = s;
		return s;
	}

	public static ArrayList setContacts(ContactEditState data, ArrayList info) {
		data.contacts = info;
		return info;
	}

	public static HashMap getNameIndex(ContactEditState data) {
		return data.nameIndex;
	}

	public static HashMap setNameIndex(ContactEditState data, HashMap map) {
		data.nameIndex = map;
		return map;
	}

	public static byte[] setPhotoData(ContactEditState data, byte[] info2) {
		data.photoData = info2;
		return info2;
	}

	public static HashMap getPhoneIndex(ContactEditState data) {
		return data.phoneIndex;
	}

	public static HashMap setPhoneIndex(ContactEditState data, HashMap map) {
		data.phoneIndex = map;
		return map;
	}

	public static HashMap getNoteIndex(ContactEditState data) {
		return data.noteIndex;
	}

	public static HashMap setNoteIndex(ContactEditState data, HashMap map) {
		data.noteIndex = map;
		return map;
	}

	public static HashMap getAddressIndex(ContactEditState data) {
		return data.addressIndex;
	}

	public static HashMap setAddressIndex(ContactEditState data, HashMap map) {
		data.addressIndex = map;
		return map;
	}

	public static HashMap getImIndex(ContactEditState data) {
		return data.imIndex;
	}

	public static HashMap setImIndex(ContactEditState data, HashMap map) {
		data.imIndex = map;
		return map;
	}

	public static HashMap getOrgIndex(ContactEditState data) {
		return data.orgIndex;
	}

	public static HashMap setOrgIndex(ContactEditState data, HashMap map) {
		data.orgIndex = map;
		return map;
	}

	public static HashMap getEmailIndex(ContactEditState data) {
		return data.emailIndex;
	}

	public static HashMap setEmailIndex(ContactEditState data, HashMap map) {
		data.emailIndex = map;
		return map;
	}

	public static ArrayList getContacts(ContactEditState data) {
		return data.contacts;
	}

	/**
	 * Each index map is emptied before its reference is dropped, so any other holder of the same
	 * map also sees it empty; the contacts list is only dropped, not emptied. Every step is
	 * null-checked, so calling clear twice is harmless.
	 */
	public void clear() {
		if (nameIndex != null) {
			nameIndex.clear();
			nameIndex = null;
		}
		if (phoneIndex != null) {
			phoneIndex.clear();
			phoneIndex = null;
		}
		if (emailIndex != null) {
			emailIndex.clear();
			emailIndex = null;
		}
		if (addressIndex != null) {
			addressIndex.clear();
			addressIndex = null;
		}
		if (noteIndex != null) {
			noteIndex.clear();
			noteIndex = null;
		}

		if (imIndex != null) {
			imIndex.clear();
			imIndex = null;
		}
		if (orgIndex != null) {
			orgIndex.clear();
			orgIndex = null;
		}
		if (contacts != null) {
			contacts = null;
		}
		lookupKey = null;
		photoData = null;
		// Only requests a collection after the references are dropped; the VM may ignore the
		// request.
		System.gc();
	}
}
