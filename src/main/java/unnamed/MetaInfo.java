package unnamed;

/**
 * A meta element of a SMIL head: name and content.
 */
public class MetaInfo {

	private String name;

	private String content;

	public void setName(String name) {
		this.name = name;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
