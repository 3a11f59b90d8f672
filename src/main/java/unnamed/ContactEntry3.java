package unnamed;

/**
 * Holder for one contact entry: name, label, number, email, type and position.
 */
public class ContactEntry3 extends Document {

	private String name;
	private String label;
	private String number;
	private String email;
	private int type;
	private int position;
	private String channelType;

	/**
	 * name.
	 *
	 * @return the name field.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * name.
	 *
	 * @param name
	 *            the name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void release() {
		// Only number, label and email are cleared after the superclass release. Name, type and
		// position keep their values, so the getters still return them afterwards.
		super.release();

		number = null;
		label = null;
		email = null;
	}

	/**
	 * @param position
	 *            the position to set
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * @param number
	 *            the number to set
	 */
	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * @return the number
	 */
	public String getNumber() {
		return number;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return the position
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}


	/**
	 * The charge type of a pay channel ("0", "1", "2" or "10"), the type attribute of its entry.
	 */
	public void setType(String channelType) {
		this.channelType = channelType;
	}

	public void setName13(String channelType) {
		this.channelType = channelType;
	}

	public String getChannelType() {
		return channelType;
	}

	/**
	 * The card number length of a pay channel, kept as the type.
	 */
	public void setCardNo(int cardNoLength) {
		this.type = cardNoLength;
	}

	public String getTitle() {
		return label;
	}

	/**
	 * Input limit of the first field (card number, CARDNO_LEN).
	 */
	public int getAmountMaxLength() {
		return type;
	}

	/**
	 * Input limit of the second field (card password, CARDWD_LEN).
	 */
	public int getCardNoMaxLength() {
		return position;
	}
}
