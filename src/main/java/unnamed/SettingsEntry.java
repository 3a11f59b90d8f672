/*
 * Data holder with a label, a value, three integer fields and a members list. Only label, value
 * and members have getters; type, index and count2 can only be set here.
 */
package unnamed;

public class SettingsEntry extends Document {

	private String label;
    private String value;
    private int type, index, count2;
    private java.util.List members;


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

	/**
	 * 700006: the updated circles; the deleted circle ids are the list.
	 */
	public java.util.List getMembers() {
		return members;
	}

	public void setMembers(java.util.List members) {
		this.members = members;
	}

	public void setCount2(int count2) {
		this.count2 = count2;
	}

}
