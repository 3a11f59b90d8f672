/*
 * A document with a title and a summary string, each read and written through plain accessors.
 */
package unnamed;

public class ServerInfo extends Document {

	private String title;
	private String summary;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}
}
