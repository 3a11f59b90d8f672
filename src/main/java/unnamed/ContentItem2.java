/*
 * Document subclass describing a loadable item by class name, package, version, author, links and
 * priority, and deriving a short name from the class name. It starts disabled, and release clears
 * most of its strings along with the superclass's data.
 */
package unnamed;

public class ContentItem2 extends Document {
	private String className;
	private String version;
	private String thumbnail;
	private String packageName;
	private String icon;
	private String url;
	private String author;
	private String description2;
	private String simpleName;
	private boolean enabled;
	private int priority;
	
	public ContentItem2() {
		this.enabled = false;
	}
	
	public String getClassName() {
	    return this.className;
	}
	
	public void setPriority(final int priority) {
	    this.priority = priority;
	}
	
	public void setClassName(final String className) {
	    this.className = className;
	    // Takes the text after the last dot, for example "a.b.Foo" gives "Foo". A name with no
	    // dot, or only a leading dot, leaves simpleName at its previous value.
	    if (this.className != null && this.className.lastIndexOf(".") > 0) {
	        this.simpleName = this.className.substring(this.className.lastIndexOf(".") + 1);
	    }
	}
	
	@Override
	public void release() {
	    super.release();
	    this.className = null;
	    this.author = null;
	    this.description2 = null;
	    this.version = null;
	    this.icon = null;
	    this.thumbnail = null;
	    this.url = null;
	}
	
	public void setDescription2(final String description) {
	    this.description2 = description;
	}
	
	public String getUrl() {
	    return this.url;
	}
	
	public void setAuthor(final String author) {
	    this.author = author;
	}
	
	public void setVersion(final String version) {
	    this.version = version;
	}
	
	public void setIcon(final String iconUrl) {
	    this.icon = iconUrl;
	}
	
	public void setUrl(final String url) {
	    this.url = url;
	}
	
	public void setThumbnail(final String thumbnailUrl) {
	    this.thumbnail = thumbnailUrl;
	}
	
	public void setPackageName(final String packageName) {
	    this.packageName = packageName;
	}
}
