package unnamed;

public class DataRecord extends Contact2
{
  /*
   * The parser and request builder name member fields token (mdn), code (member type), state
   * (user type), title (photo url) and summary (signature); the DAO uses Contact2's names. Both
   * sets of names share Contact2's fields.
   */
  private String url;
  private String imagePath;
  private String note;
  private String extra;
  private String remark;
  
  /**
   * A new record starts with id -1, code "0", state 0 and not selected.
   */
  public DataRecord()
  {
    setId(-1L);
    setMemberType("0");
  }
  
  public String getTitle() {
	  return getPhotoUrl();
  }

  /** The request builder sends the display name as dname; the parser, the DAO and the editor keep it as the name. */
  public String getDisplayName() {
    return super.getDisplayName() != null ? super.getDisplayName() : getName();
  }

  public String getSummary() {
     return getSignature();
  }

  public String getUrl() {
    return this.url;
  }

  public String getImagePath() {
    return this.imagePath;
  }
  
  public String getCode() {
    return getMemberType();
  }
  
  public void setState(int state) {
    setUserType(state);
  }
  
  public void setCode(String code) {
    setMemberType(code);
  }
  
  public void setSelected(boolean selected) {
    super.setSelected(selected);
  }
  
  /**
   * The parent state is released first. Afterwards getCode() returns null rather than the default
   * "0", so callers must allow null.
   */
  @Override
public void release() {
    super.release();
    setMdn(null);
    setMemberType(null);
    setPhotoUrl(null);
    setSignature(null);
    this.remark = null;
    this.note = null;
    this.url = null;
    this.extra = null;
  }
  
  public void setToken(String token) {
    setMdn(token);
  }
  
  public String getToken()
  {
    return getMdn();
  }
  
  public void setTitle(String title) {
    setPhotoUrl(title);
  }
  
  public int getState() {
    return getUserType();
  }
  
  public void setSummary(String summary) {
    setSignature(summary);
  }
  
  public void setUrl(String url) {
    this.url = url;
  }
  
  public void setExtra(String extra) {
    this.extra = extra;
  }
  
  public void setImagePath(String imagePath) {
    this.imagePath = imagePath;
  }
}
