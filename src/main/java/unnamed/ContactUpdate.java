package unnamed;

/**
 * One row of a friend's profile changes on the update screen. Type 1 is a modified value
 * (original and updated), 2 a deleted value, 3 an added value.
 */
public class ContactUpdate {
	private final int type;
	private final String label;
	private final String updateLabel;
	private final String originalValue;
	private final String updatedValue;
	private final String deletedValue;
	private final String addedValue;

	public ContactUpdate(int type, String label, String updateLabel, String originalValue,
			String updatedValue, String deletedValue, String addedValue) {
		this.type = type;
		this.label = label;
		this.updateLabel = updateLabel;
		this.originalValue = originalValue;
		this.updatedValue = updatedValue;
		this.deletedValue = deletedValue;
		this.addedValue = addedValue;
	}

	public int getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}

	public String getUpdateLabel() {
		return updateLabel;
	}

	public String getOriginalValue() {
		return originalValue;
	}

	public String getUpdatedValue() {
		return updatedValue;
	}

	public String getDeletedValue() {
		return deletedValue;
	}

	public String getAddedValue() {
		return addedValue;
	}
}
