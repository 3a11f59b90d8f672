/*
 * Holds seven string-keyed maps of member data and a name for a CircleMemberEditActivity. The maps
 * are read and replaced through static accessors that take the cache as an argument. Each map
 * starts out null and is filled only by its setter, which stores the map and returns it so the
 * call can serve as a value. clear empties and drops every map and the name, after which every
 * getter returns null until new maps are set.
 */
package unnamed;

import com.brinofen.phone.activity.CircleMemberEditActivity;

import java.util.HashMap;

public class MemberDataCache {
    private HashMap<String, MessageEntry> contacts;
    private HashMap<String, TextRecord2> phones;
    private HashMap<String, NamedEntry> groups;
    private HashMap<String, ContactRecord> emails;
    private HashMap<String, SmsMessage2> sessions;
    private HashMap<String, NamedCallRecord> photos;
    private HashMap<String, NamedItem> ids;
    String name;
    final CircleMemberEditActivity activity;

    /**
     * Private constructor that records the activity and is called by the public one.
     */
    private MemberDataCache(CircleMemberEditActivity activity) {
        this.activity = activity;
    }

    /**
     * The tag argument is accepted but not stored; construction only records the activity.
     */
    public MemberDataCache(CircleMemberEditActivity activity, Object tag) {
        this(activity);
    }

    /**
     * Writes the package-visible name field directly and returns the same value.
     */
    public static String setName(MemberDataCache c, String name) {
        c.name = name;
        return name;
    }

    public static HashMap<String, MessageEntry> getContacts(MemberDataCache c) {
        return c.contacts;
    }

    /**
     * Stores the caller's map reference without copying it, so later changes made through either
     * reference are shared.
     */
    public static HashMap<String, MessageEntry> setContacts(MemberDataCache c, HashMap<String, MessageEntry> contacts) {
        c.contacts = contacts;
        return contacts;
    }

    public static HashMap<String, TextRecord2> getPhones(MemberDataCache c) {
        return c.phones;
    }

    public static HashMap<String, TextRecord2> setPhones(MemberDataCache c, HashMap<String, TextRecord2> phones) {
        c.phones = phones;
        return phones;
    }

    public static HashMap<String, SmsMessage2> getSessions(MemberDataCache c) {
        return c.sessions;
    }

    public static HashMap<String, SmsMessage2> setSessions(MemberDataCache c, HashMap<String, SmsMessage2> sessions) {
        c.sessions = sessions;
        return sessions;
    }

    public static HashMap<String, ContactRecord> getEmails(MemberDataCache c) {
        return c.emails;
    }

    public static HashMap<String, ContactRecord> setEmails(MemberDataCache c, HashMap<String, ContactRecord> emails) {
        c.emails = emails;
        return emails;
    }

    public static HashMap<String, NamedCallRecord> getPhotos(MemberDataCache c) {
        return c.photos;
    }

    public static HashMap<String, NamedCallRecord> setPhotos(MemberDataCache c, HashMap<String, NamedCallRecord> photos) {
        c.photos = photos;
        return photos;
    }

    public static HashMap<String, NamedItem> getIds(MemberDataCache c) {
        return c.ids;
    }

    public static HashMap<String, NamedItem> setIds(MemberDataCache c, HashMap<String, NamedItem> ids) {
        c.ids = ids;
        return ids;
    }

    public static HashMap<String, NamedEntry> getGroups(MemberDataCache c) {
        return c.groups;
    }

    public static HashMap<String, NamedEntry> setGroups(MemberDataCache c, HashMap<String, NamedEntry> groups) {
        c.groups = groups;
        return groups;
    }

    /**
     * Each map is cleared before it is dropped, so a caller still holding one from a getter also
     * finds it empty.
     */
    public void clear() {
        if (this.contacts != null) {
            this.contacts.clear();
            this.contacts = null;
        }
        if (this.phones != null) {
            this.phones.clear();
            this.phones = null;
        }
        if (this.groups != null) {
            this.groups.clear();
            this.groups = null;
        }
        if (this.emails != null) {
            this.emails.clear();
            this.emails = null;
        }
        if (this.sessions != null) {
            this.sessions.clear();
            this.sessions = null;
        }
        if (this.photos != null) {
            this.photos.clear();
            this.photos = null;
        }
        if (this.ids != null) {
            this.ids.clear();
            this.ids = null;
        }
        // name is reset as well, leaving only the activity reference after clear.
        this.name = null;
    }
}
