/*
 * Holds ten string fields of a contact record with plain getters and setters, plus alias getters
 * that read the same fields under account-style names. hasEmptyRequiredField, and isEmpty which
 * delegates to it, report whether the record lacks any of six required fields. Name, address,
 * userId and sessionKey are not part of that check.
 */
package unnamed;

public class ContactInfo2 extends Document {

    public ContactInfo2() {
    }

    public void setName(String s) {
        name = s;
    }

    public boolean hasEmptyRequiredField() {
        boolean flag;
        // Each of phone, mobile, email, company, department and position must be non-null and
        // non-empty. Example: phone "123" with email "" gives true, and all six non-empty gives
        // false. Address is not checked, even though getMdn reads it.
        if (phone == null || phone.length() == 0 || mobile == null || mobile.length() == 0 || email == null || email.length() == 0 || company == null || company.length() == 0 || department == null || department.length() == 0 || position == null || position.length() == 0) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    public void setAddress(String s) {
        address = s;
    }

    public String getName() {
        return name;
    }

    public void setPhone(String s) {
        phone = s;
    }

    public String getAddress() {
        return address;
    }

    public void setMobile(String s) {
        mobile = s;
    }

    public String getPhone() {
        return phone;
    }

    public void setEmail(String s) {
        email = s;
    }

    public String getMobile() {
        return mobile;
    }

    public void setCompany(String s) {
        company = s;
    }

    public String getEmail() {
        return email;
    }

    public void setDepartment(String s) {
        department = s;
    }

    public String getCompany() {
        return company;
    }

    public void setPosition(String s) {
        position = s;
    }

    public String getDepartment() {
        return department;
    }

    public String getPosition() {
        return position;
    }

    // As the VoIP account (sip_config, reply 800001) the fields hold: phone the account, mobile
    // its password, email the login address, company the login port, department and position the
    // sub-account and its password, address the MDN.
    public String getUserId() {
        return userId;
    }

    public void setUserId(String s) {
        userId = s;
    }

    /**
     * Alias of setUserId that writes the same userId field.
     */
    public void setName14(String s) {
        setUserId(s);
    }

    public void setSessionKey(String s) {
        sessionKey = s;
    }

    public String getMdn() {
        return address;
    }

    /**
     * getVoipAccount and getSid both read phone, so setPhone changes both.
     */
    public String getVoipAccount() {
        return phone;
    }

    public String getSid() {
        return phone;
    }

    /**
     * getVoipPassword and getPwd both read mobile.
     */
    public String getVoipPassword() {
        return mobile;
    }

    public String getPwd() {
        return mobile;
    }

    /**
     * getLoginAddr and getIp both read email, and getLoginPort and getPort read company in the
     * same way.
     */
    public String getLoginAddr() {
        return email;
    }

    public String getIp() {
        return email;
    }

    public String getLoginPort() {
        return company;
    }

    public String getPort() {
        return company;
    }

    public String getSubId() {
        return department;
    }

    /**
     * getSubPassword and getSubPwd both read position.
     */
    public String getSubPassword() {
        return position;
    }

    public String getSubPwd() {
        return position;
    }

    /** True when one of the account fields is missing. */
    public boolean isEmpty() {
        return hasEmptyRequiredField();
    }

    private String userId;
    private String sessionKey;
    private String name;
    private String phone;
    private String mobile;
    private String email;
    private String company;
    private String department;
    private String position;
    private String address;
}
