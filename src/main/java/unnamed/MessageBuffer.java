/*
 * Serializable holder for a title and a list of ShareContent entries that fills up through
 * addEntries and is emptied by reset.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 讯息缓存***/
public class MessageBuffer implements Serializable {

    private String title;
    private List entries;
    
    public List getEntries() {
        return entries;
    }
    
    public void setTitle(String t) {
        title = t;
    }
    
    public void addEntries(List list) {
        if (entries == null) {
            entries = new ArrayList();
        }
        entries.addAll(list);
        // Moves the items rather than copying them: the caller's list is emptied, so it must be
        // modifiable.
        list.clear();
    }
    public void reset() {
        title = null;
        if (entries != null) {
        	// Each entry must be a ShareContent, or the loop throws ClassCastException; null
        	// entries are skipped.
        	for (ShareContent entry : (List<ShareContent>) entries) {
        		if (entry != null) {
        		    entry.clear();
        		}
        	}
        	entries.clear();
        }
    }
}
