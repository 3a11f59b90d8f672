/*
 * Keeps Contact objects in list order together with a map from normalized number content to
 * contact. Lookups by name are one hash lookup; lookups by id scan the list. add and
 * remove(Object) update both structures, while remove(int) and the bulk operations throw, so no
 * change can bypass the map. Sorting reorders only the list and leaves the map as it is.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CircleList extends ArrayList {
    private ContactComparator comparator = new ContactComparator();
    /**
     * Keys are the normalized content of each MessageEntry. A later contact with the same key
     * overwrites the earlier one.
     */
    private HashMap indexByName = new HashMap();//by name

    private String normalizeKey(String key) {
        return StringUtils.normalize(key);
    }

    public CircleList() {
        super();
    }

    /**
     * 根据id查找某个联系人
     */
    public Contact findById(long id) {
        // Linear scan that returns the first contact with the id, or null when none matches.
        Contact result = null;
        for (int index = 0; index < this.size(); index++) {
            Contact contact = (Contact) this.get(index);
            if (contact.getId() == id) {
                result = contact;
                break;
            }
        }
        return result;
    }

    public Contact findByName(String sparseKey) {
        // The key is normalized the same way as on insert, so stored and looked-up forms agree.
        sparseKey = normalizeKey(sparseKey);
        return this.indexByName != null ? (Contact) indexByName.get(sparseKey) : null;
    }

    public Contact findByKey(String key) {
        return findByName(key);
    }

    public void sortByComparator() {
        Collections.sort(this, comparator);
    }

    public boolean add(Object obj) {
        // The element is appended before the cast. A non-Contact object still enters the list, and
        // the cast failure is printed with no index entry made.
        super.add(obj);
        try {
            Contact contact = (Contact) obj;
            List<MessageEntry> numbers = contact.getNumbers();
            if (numbers != null) {
                for (int i = 0, c = numbers.size(); i < c; i++) {
                    MessageEntry t = numbers.get(i);
                    if (t != null) {
                        String content = t.getContent();
                        if (content != null && content.length() > 0) {
                            // Each map write is synchronized on the list itself.
                            synchronized (this) {
                                indexByName.put(normalizeKey(content), contact);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always reports true, as ArrayList's add contract requires.
        return true;
    }

    public boolean addAll(int index, Collection collection) {
        throw new RuntimeException("can't invoked this method.");
    }

    public boolean addAll(Collection collection) {
        throw new RuntimeException("can't invoked this method.");
    }

    public void clear() {
        super.clear();
        try {
            // The index is cleared with the list so names no longer resolve to removed contacts.
            indexByName.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object remove(int index) {
        throw new RuntimeException("can't invoked this method.");
    }

    public boolean remove(Object object) {
        // Returns the list removal result. Index entries for each non-empty number of the object
        // are dropped whether or not it was in the list.
        boolean result = super.remove(object);
        try {
            Contact contact = (Contact) object;
            List<MessageEntry> numbers = contact.getNumbers();
            if (numbers != null) {
                for (int i = 0, c = numbers.size(); i < c; i++) {
                    MessageEntry t = numbers.get(i);
                    if (t != null) {
                        String content = t.getContent();
                        if (content != null && content.length() > 0) {
                            synchronized (this) {
                                indexByName.remove(normalizeKey(content));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean removeAll(Collection collection) {
        throw new RuntimeException("can't invoked this method.");
    }

    public boolean retainAll(Collection collection) {
        throw new RuntimeException("can't invoked this method.");
    }

}
