/*
 * Message group record that sets its priority to 1, gathers items taken from callers' lists and
 * holds title, URL, source, path and article info. Release resets every item before emptying the
 * list and clearing the strings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageGroup extends ContactRecord3 {
	private List items;
	private ArticleInfo info;
	private String title;
	private String url;
	private String source;
	private String path2;

	public MessageGroup() {
		setPriority(1);
	}

	public void addItems(final List groupItems) {
		if (this.items == null) {
			this.items = new ArrayList();
		}
		this.items.addAll(groupItems);
		// The caller's list is emptied after its items are copied, so ownership of the items moves
		// here.
		groupItems.clear();
	}

	public void setInfo(final ArticleInfo info) {
		this.info = info;
	}

	@Override
	public void release() {
		super.release();
		
		this.title = null;
		this.url = null;
		this.source = null;
		this.path2 = null;
		this.info = null;
		// Every item must be a MessageBuffer, or the cast throws. The list object is kept but left
		// empty, so later addItems calls reuse it.
		if (this.items != null) {
			final Iterator iter = this.items.iterator();
			while (iter.hasNext()) {
				final MessageBuffer item = (MessageBuffer) iter.next();
				if (this.items != null) {
					item.reset();
				}
			}
			this.items.clear();
		}
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public void setSource(final String source) {
		this.source = source;
	}

	public void setPath2(final String path2) {
		this.path2 = path2;
	}

	public String getUrl() {
		return this.url;
	}
	
	public String getSource() {
		return this.source;
	}

	public String getPath2() {
		return this.path2;
	}

	public List getItems() {
		return this.items;
	}

}
