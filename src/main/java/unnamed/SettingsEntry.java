package unnamed;

/**
 * Label and value pair. Type, index and count2 only have setters here.
 */
public class SettingsEntry extends Document {

	private String label;
    private String value;
    private int type, index, count2;


    public String getLabel() {
		return label;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setCount2(int count2) {
		this.count2 = count2;
	}

}
