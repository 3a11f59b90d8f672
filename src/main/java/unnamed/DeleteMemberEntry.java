package unnamed;

/**
 * A circle member removed on the server: the member's mdn and the kind of removal.
 */
public class DeleteMemberEntry extends Document {
	private String mdn;
	private String deleteType;

	public DeleteMemberEntry(String mdn, String deleteType) {
		this.mdn = mdn;
		this.deleteType = deleteType;
	}

	public String getMdn() {
		return mdn;
	}

}
