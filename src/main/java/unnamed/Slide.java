/*
 * RecordItem holding a key, a count, a MessageEntry item list and an extras list, with each list
 * created on first add. Item lookups normalize the given title and then change or read the first
 * item whose content equals it, so item contents must already be in normalized form to match.
 * release resets the key, clears each entry's title and empties both lists while leaving them
 * allocated.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Slide extends RecordItem {
    private String key;
    private List items;
    private int count3;

    private ArrayList extras;

    public Slide() {
        super();
    }

    public Slide(long id, String title, String content, long time) {
        super(id, title, content, time);
    }

    public void addItem(MessageEntry item) {
        if (items == null) {
            items = new ArrayList();
        }
        items.add(item);
    }

    /**
     * Sets the sender of the first matching item, which getItemValue reads back; later items with
     * equal content are left untouched.
     */
    public void updateItem(String labelKey, String labelValue) {
        labelKey = StringUtils.normalize(labelKey);
        if (items == null || labelKey == null) {
            return;
        }
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            MessageEntry item = (MessageEntry) iterator.next();
            if (item != null && labelKey.equals(item.getContent())) {
                item.setSender(labelValue);
                break;
            }
        }

    }

    /**
     * Copies the given elements in; unlike addAllItems, it leaves the caller's list unchanged.
     */
    public void addExtras(ArrayList extras) {
        if (this.extras == null) {
            this.extras = new ArrayList();
        }
        this.extras.addAll(extras);
    }

    /**
     * Moves the elements, so the caller's list is empty after this call while its elements stay
     * referenced here.
     */
    public void addAllItems(List listItems) {
        if (items == null) { //null. create new list to hold a ref.
            items = new ArrayList();
        }
        items.addAll(listItems);
        listItems.clear(); // clear ref. it doesn't mean release.
    }

    @Override
    public void release() {
        super.release();
        this.key = null;

        // Every element must be a MessageEntry or null, or the cast throws; extras must likewise
        // hold NamedRecord values.
        if (items != null) {
            for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                MessageEntry item = (MessageEntry) iterator.next();
                if (item != null) {
                    item.clearTitle();
                }
            }
            items.clear();
        }
        if (extras != null) {
            for (Iterator iterator = extras.iterator(); iterator.hasNext(); ) {
                NamedRecord item = (NamedRecord) iterator.next();
                if (item != null) {
                    item.clearTitle();
                }
            }
            extras.clear();
        }

    }

    /**
     * Writes the signature of the first item whose content matches; nothing happens when items is
     * null or the normalized title is null.
     */
    public void setItemText(String itemTitle, String value) {
        itemTitle = StringUtils.normalize(itemTitle);
        if (items == null || itemTitle == null) {
            return;
        }
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            MessageEntry item = (MessageEntry) it.next();
            if (item != null && itemTitle.equals(item.getContent())) {
                item.setSignature(value);
                break;
            }
        }
    }

    /**
     * Here the null check runs before normalizing and items is checked first; a match then sets
     * the subject.
     */
    public void setItemValue(String itemTitle, String value) {
        if (itemTitle == null) {
            return;
        }
        if (items == null) {
            return;
        }
        itemTitle = StringUtils.normalize(itemTitle);
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            MessageEntry item = (MessageEntry) iterator.next();
            if (item != null && itemTitle.equals(item.getContent())) {
                item.setSubject(value);
                break;
            }
        }
    }

    public void setCount3(int count) {
        count3 = count;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns null when nothing matches, when items is null or when the normalized title is null,
     * so a null result does not tell these cases apart.
     */
    public String getItemValue(String itemTitle) {
        itemTitle = StringUtils.normalize(itemTitle);
        if (items == null || itemTitle == null) {
            return null;
        }
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            MessageEntry item = (MessageEntry) it.next();
            if (item != null && itemTitle.equals(item.getContent())) {
                return item.getSender();
            }
        }
        return null;
    }

    public String getKey() {
        return key;
    }

    public int getCount() {
        return count3;
    }

    public List getItems() {
        return items;
    }

    public ArrayList getExtras() {
        return extras;
    }
}
