package unnamed;

/**
 * The 600005 (GetSMSRegInfo) result: the number to send the registration SMS to, its text and the
 * code that CheckSMSRegResult then asks about.
 */
public class SmsRegistration extends Document {
	private String regNum;
	private String regContent;
	private String regCode;

	public void setRegNum(String regNum) {
		this.regNum = regNum;
	}

	public void setRegContent(String regContent) {
		this.regContent = regContent;
	}

	public void setRegCode(String regCode) {
		this.regCode = regCode;
	}

	/**
	 * The number the registration SMS goes to.
	 */
	public String getPhoneNumber() {
		return regNum;
	}

	/**
	 * The registration code: the SMS carries it, and the result check sends it back.
	 */
	public String getToken() {
		return regCode;
	}
}
