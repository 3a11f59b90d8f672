package unnamed;

/**
 * A contact's membership in one group, by group id.
 */
public class GroupRef extends Document {
	private String groupId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
