/*
 * Plain record extending Document that holds one entry's details as mutable fields with getters
 * and setters. state and level start at 0 and each string field starts null until its setter runs.
 * No setter checks, trims or converts its argument, so callers get back exactly what was stored,
 * including null or empty strings.
 */
package unnamed;

public class ItemData extends Document{
	/**
	 * Any int is accepted; no meaning for the values is set here.
	 */
	private int state = 0;
	/**
	 * Also unchecked; negative values are stored as given.
	 */
	private int level = 0;
	private String tag;
	private String label;
	private String number;
	private String area;
	private String company;
	private String address;
	private String email;
	private String url;
	private String avatarUrl;
	private String remark;
	private String extra;
	private String sign;
	
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setTag(String tag){
		this.tag = tag;
	}
	public void setLevel(int level){
		this.level = level;
	}
	public void setLabel(String label){
		this.label = label;
	}
	public int getLevel(){
		return this.level;
	}
	public void setNumber(String number){
		this.number = number;
	}
	public String getTag(){
		return this.tag;
	}
	public void setArea(String area){
		this.area = area;
	}
	public String getLabel(){
		return this.label;
	}
	public void setCompany(String company){
		this.company = company;
	}
	public String getNumber(){
		return this.number;
	}
	public void setAddress(String address){
		this.address = address;
	}
	public String getArea(){
		return this.area;
	}
	public void setEmail(String email){
		this.email = email;
	}
	public String getCompany(){
		return this.company;
	}
	public void setUrl(String url){
		this.url = url;
	}
	public String getAddress(){
		return this.address;
	}
	public void setAvatarUrl(String avatarUrl){
		this.avatarUrl = avatarUrl;
	}
	public String getEmail(){
		return this.email;
	}
	public void setRemark(String remark){
		this.remark = remark;
	}
	public String getUrl(){
		return this.url;
	}
	public void setExtra(String extra){
		this.extra = extra;
	}
	public String getAvatarUrl(){
		return this.avatarUrl;
	}
	public void setSign(String sign){
		this.sign = sign;
	}
	public String getRemark(){
		return this.remark;
	}
	public String getExtra(){
		return this.extra;
	}
	public String getSign(){
		return this.sign;
	}
}
