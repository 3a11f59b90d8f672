package unnamed;

/**
 * The 700001 (CreateCircle) result: the server's circle id (name4) and the client circle id the
 * request sent (label).
 */
public class LabeledName extends Document {
	private String name4;
	private String label;

	public String getName4() {
		return name4;
	}

	public void setName4(String name4) {
		this.name4 = name4;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
