package unnamed;

public class ContactInfo2 extends Document {

    public ContactInfo2() {
    }

    public void setName(String s) {
        name = s;
    }

    /**
     * Returns true if phone, mobile, email, company, department or position is null or empty. Name
     * and address are not checked, and a whitespace-only value counts as filled.
     */
    public boolean hasEmptyRequiredField() {
        boolean flag;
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

    private String name;
    private String phone;
    private String mobile;
    private String email;
    private String company;
    private String department;
    private String position;
    private String address;
}
