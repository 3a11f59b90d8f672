/*
 * Document describing a media entry with key, title, author, URL, summary, category and tag
 * strings, plus a list of string-pair items.
 */
package unnamed;

import java.util.ArrayList;

public class MediaInfo extends Document {
    private String key;
    private String title;
    private String author;
    private String url;
    private String summary;

    private String category;
    private String tag;
    /**
     * Raw list of StringPair values, created by the first addItem call; getItems returns null
     * until then.
     */
    private ArrayList items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Items keep insertion order, and duplicates are kept, because each entry is appended to the
     * ArrayList without a check.
     */
    public void addItem(StringPair item) {
        if (items == null) {
            items = new ArrayList();
        }
        items.add(item);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList getItems() {
        return items;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
