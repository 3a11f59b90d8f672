/*
 * Call record that carries contact details on top of the inherited type, start and end times and
 * title. The details are phone number, name, company, a second title, mobile, email, address and
 * note. Constructors trim every string they take except note and title and keep null as null,
 * while setters store values as given. Equality and hash code depend only on the phone number. Two
 * text forms are built: a semicolon-delimited line and a space-separated display string.
 */
package unnamed;

public class ContactRecord extends CallRecord {
	private String address;
	private String name;
	private String company;
	private String title2;
	private String mobile;
	private String email;
	private String phoneNumber;
	private String note;

	/**
	 * Trimming makes " 0123 " and "0123" equal under equals.
	 */
	public ContactRecord(int type, String phoneNumber) {
		this.type = type;
		this.phoneNumber = (phoneNumber == null ? null : phoneNumber.trim());
	}

	public ContactRecord(int type, String phoneNumber, String mobile) {
		this.type = type;
		this.phoneNumber = (phoneNumber == null ? null : phoneNumber.trim());
		this.mobile = (mobile == null ? null : mobile.trim());
	}

	public ContactRecord(long startTime, long endTime, int type,
			String phoneNumber) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.type = type;
		this.phoneNumber = (phoneNumber == null ? null : phoneNumber.trim());
	}

	public ContactRecord(long startTime, long endTime, int type,
			String phoneNumber, String email, String title2, String company,
			String name, String address, String mobile) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.type = type;
		this.phoneNumber = (phoneNumber == null ? null : phoneNumber.trim());
		this.address = (address == null ? null : address.trim());
		this.name = (name == null ? null : name.trim());
		this.company = (company == null ? null : company.trim());
		this.title2 = (title2 == null ? null : title2.trim());
		this.mobile = (mobile == null ? null : mobile.trim());
		this.email = (email == null ? null : email.trim());
	}

	/**
	 * Type is fixed at 0 and title is stored untrimmed; the constructor taking a note behaves the
	 * same way.
	 */
	public ContactRecord(long startTime, long endTime, String phoneNumber,
			String email, String title2, String company, String name,
			String address, String mobile, String title) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.type = 0;
		this.title = title;
		this.phoneNumber = (phoneNumber == null ? null : phoneNumber.trim());
		this.address = (address == null ? null : address.trim());
		this.name = (name == null ? null : name.trim());
		this.company = (company == null ? null : company.trim());
		this.title2 = (title2 == null ? null : title2.trim());
		this.mobile = (mobile == null ? null : mobile.trim());
		this.email = (email == null ? null : email.trim());
	}

	/**
	 * Unlike the other full constructors, the type comes from the caller, and note is stored
	 * untrimmed.
	 */
	public ContactRecord(long startTime, long endTime, String phoneNumber,
			String email, String note, String title2, String company,
			String name, String address, String mobile, int type) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.phoneNumber = (phoneNumber == null ? null : phoneNumber.trim());
		this.address = (address == null ? null : address.trim());
		this.name = (name == null ? null : name.trim());
		this.company = (company == null ? null : company.trim());
		this.title2 = (title2 == null ? null : title2.trim());
		this.mobile = (mobile == null ? null : mobile.trim());
		this.email = (email == null ? null : email.trim());
		this.note = note;
		this.type = type;
	}

	public ContactRecord(long startTime, long endTime, String phoneNumber,
			String email, String note, String title2, String company,
			String name, String address, String mobile, String title) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.type = 0;
		this.title = title;
		this.phoneNumber = (phoneNumber == null ? null : phoneNumber.trim());
		this.address = (address == null ? null : address.trim());
		this.name = (name == null ? null : name.trim());
		this.company = (company == null ? null : company.trim());
		this.title2 = (title2 == null ? null : title2.trim());
		this.mobile = (mobile == null ? null : mobile.trim());
		this.email = (email == null ? null : email.trim());
		this.note = note;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Setters do not trim, unlike the constructors.
	 */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void clearTitle() {
		super.clearTitle();
		address = null;
		name = null;
		company = null;
		title2 = null;
		mobile = null;
		email = null;
		phoneNumber = null;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getName() {
		return name;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public String getCompany() {
		return company;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTitle2() {
		return title2;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getMobile() {
		return mobile;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getEmail() {
		return email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * Two records are equal when both phone numbers are null or the numbers match exactly. Name,
	 * email and other fields are ignored, and getClass must match, so a subclass instance never
	 * equals a plain ContactRecord.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ContactRecord other = (ContactRecord) obj;
		if (phoneNumber == null) {
			if (other.phoneNumber != null)
				return false;
		} else if (!phoneNumber.equals(other.phoneNumber))
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Example: a null phoneNumber gives 31 * 1 + 0 = 31.
		int prime = 31;
		int result = 1;
		// Consistent with equals: only phoneNumber contributes.
		result = prime * result
				+ (phoneNumber == null ? 0 : phoneNumber.hashCode());
		return result;
	}

	/**
	 * Writes seven fields in fixed order (name, company, title2, mobile, email, note, address)
	 * separated by six semicolons, with no trailing one. A null becomes one space, so no field is
	 * empty. Example: with only name "Ann" set the result is "Ann; ; ; ; ; ; ".
	 */
	public String toDelimitedString() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append((name == null ? " " : name) + ";");
		sbuf.append((company == null ? " " : company) + ";");
		sbuf.append((title2 == null ? " " : title2) + ";");
		sbuf.append((mobile == null ? " " : mobile) + ";");
		sbuf.append((email == null ? " " : email) + ";");
		sbuf.append((note == null ? " " : note) + ";");
		sbuf.append(address == null ? " " : address);
		return sbuf.toString();
	}

	/**
	 * Joins name, company, title2, mobile and email with spaces, skipping nulls; note and address
	 * are left out. Example: name null, company "Acme", mobile "123" gives "Acme 123 ", and the
	 * trailing space comes from the mobile check.
	 */
	public String toDisplayText() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append((name == null ? "" : name));
		// The space after name and company depends on the buffer being non-empty, while title2 and
		// mobile check the field itself.
		if (sbuf.length() > 0) {
			sbuf.append(" ");
		}
		sbuf.append((company == null ? "" : company));
		if (sbuf.length() > 0) {
			sbuf.append(" ");
		}
		sbuf.append((title2 == null ? "" : title2));
		if (title2 != null && title2.length() > 0) {
			sbuf.append(" ");
		}
		sbuf.append((mobile == null ? "" : mobile));
		if (mobile != null && mobile.length() > 0) {
			sbuf.append(" ");
		}
		sbuf.append((email == null ? "" : email));
		return sbuf.toString();
	}

	public String getNote() {
		return note;
	}
}
