package unnamed;

public class AccountInfo {
	private String name;
	private String phone;
	private String email;
	private String token;
	public String getName() {
		return name;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhone() {
		return phone;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getEmail() {
		return email;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getToken() {
		return token;
	}
	
	public void clear(){
		name = null;
		phone = null;
		email = null;
		token = null;
	}

}
