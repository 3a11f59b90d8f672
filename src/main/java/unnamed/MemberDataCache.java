package unnamed;

import com.brinofen.phone.activity.CircleMemberEditActivity;

import java.util.HashMap;

/**
 * Holds the maps used by CircleMemberEditActivity. Fields are reached through the static
 * accessors, and each setter returns the value it stored.
 */
public class MemberDataCache {
    private HashMap contacts;
    private HashMap phones;
    private HashMap groups;
    private HashMap emails;
    private HashMap sessions;
    private HashMap photos;
    private HashMap ids;
    String name;
    final CircleMemberEditActivity activity;

    /**
     * Private: other classes construct through the AccessTag overload, which ignores the tag.
     */
    private MemberDataCache(CircleMemberEditActivity activity) {
        this.activity = activity;
    }

    public MemberDataCache(CircleMemberEditActivity activity, AccessTag tag) {
        this(activity);
    }

    /**
     * Returns its argument so the call can be used inside an expression.
     */
    public static String setName(MemberDataCache c, String name) {
        c.name = name;
        return name;
    }

    public static HashMap getContacts(MemberDataCache c) {
        return c.contacts;
    }

    public static HashMap setContacts(MemberDataCache c, HashMap contacts) {
        c.contacts = contacts;
        return contacts;
    }

    public static HashMap getPhones(MemberDataCache c) {
        return c.phones;
    }

    public static HashMap setPhones(MemberDataCache c, HashMap phones) {
        c.phones = phones;
        return phones;
    }

    public static HashMap getSessions(MemberDataCache c) {
        return c.sessions;
    }

    public static HashMap setSessions(MemberDataCache c, HashMap sessions) {
        c.sessions = sessions;
        return sessions;
    }

    public static HashMap getEmails(MemberDataCache c) {
        return c.emails;
    }

    public static HashMap setEmails(MemberDataCache c, HashMap emails) {
        c.emails = emails;
        return emails;
    }

    public static HashMap getPhotos(MemberDataCache c) {
        return c.photos;
    }

    public static HashMap setPhotos(MemberDataCache c, HashMap photos) {
        c.photos = photos;
        return photos;
    }

    public static HashMap getIds(MemberDataCache c) {
        return c.ids;
    }

    public static HashMap setIds(MemberDataCache c, HashMap ids) {
        c.ids = ids;
        return ids;
    }

    public static HashMap getGroups(MemberDataCache c) {
        return c.groups;
    }

    public static HashMap setGroups(MemberDataCache c, HashMap groups) {
        c.groups = groups;
        return groups;
    }

    /**
     * Each map is emptied before it is dropped, so other holders of the same map see it empty too.
     * Every map is null afterwards, and the getters then return null.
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
        this.name = null;
    }
}
