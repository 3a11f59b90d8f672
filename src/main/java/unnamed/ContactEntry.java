package unnamed;

/**
 * 功能:联系人实体类
 */
public class ContactEntry extends Document {

	/**
	 * All fields start as null and are set only through the setters.
	 */
	private String name;
	private String number;
	private String avatar;
	private String email;
	private String phone;

	/**
	 * 
	 * @return String
	 */
	public String getName7() {
		return name;
	}

	/**
	 * 
	 * @param name
	 *            String
	 */
	public void setName7(final String name) {
		this.name = name;
	}

	/**
	 * Clears name, number, avatar and phone after the base release; email keeps its value.
	 */
	@Override
	public void release() {
		super.release();
		name = null;
		number = null;
		avatar = null;
		phone = null;
	}

	/**
	 * 
	 * @param number
	 *            String
	 */
	public void setNumber(final String number) {
		this.number = number;
	}

	/**
	 * 
	 * @return String
	 */
	public String getNumber() {

		return number;
	}

	/**
	 * @param avatar
	 *            String
	 */
	public void setAvatar(final String avatar) {
		this.avatar = avatar;
	}

	/**
	 * 
	 * @return String
	 */
	public String getAvatar() {
		return avatar;
	}

	/**
	 * 
	 * @param email
	 *            String
	 */
	public void setEmail(final String email) {
		this.email = email;
	}

	/**
	 * 
	 * @return String
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * 
	 * @param phone
	 *            String
	 */
	public void setPhone(final String phone) {
		this.phone = phone;
	}

	/**
	 * 
	 * @return String
	 */
	public String getPhone() {
		return phone;
	}

}
