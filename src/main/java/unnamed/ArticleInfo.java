/*
 * Serializable article record with a title, a summary, and tag and image lists that grow with each
 * add call, taking the elements out of the caller's list.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArticleInfo
	implements Serializable {
	private List tags;
	private List images;
	private String title;
	private String summary;

	public ArticleInfo() {
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	/**
	 * Makes the list on the first call and appends after that, so calls add up and duplicates
	 * stay. The argument list is emptied afterwards, so the caller's list ends up empty.
	 */
	public void addTags(final List tagsList) {
		if (this.tags == null) {
			this.tags = new ArrayList();
		}
		this.tags.addAll(tagsList);
		tagsList.clear();
	}

	public void setSummary(final String summary) {
		this.summary = summary;
	}

	/**
	 * Works the same way as addTags: lazy list, append, then clear the caller's list.
	 */
	public void addImages(final List images) {
		if (this.images == null) {
			this.images = new ArrayList();
		}
		this.images.addAll(images);
		images.clear();
	}

}
