package unnamed;

import java.io.Serializable;

/**
 * One media item of an MMS slide (SMIL): its source part name (url), MIME type (tag), region
 * (title), language (imagePath) and duration (content).
 */
public class ShareContent implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private String tag;
    private String title;
    private String imagePath;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void clear() {
        url = null;
        tag = null;
        title = null;
        imagePath = null;
        content = null;
    }
}
