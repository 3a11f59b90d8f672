package unnamed;

public class DataRecord extends Contact2
{
  private String title;
  private String summary;
  private String token;
  private String url;
  private String imagePath;
  private String code = "0";
  private int state = 0;
  private String note;
  private boolean selected = false;
  private String extra;
  private String remark;
  
  /**
   * A new record starts with id -1, code "0", state 0 and not selected.
   */
  public DataRecord()
  {
    setId(-1L);
  }
  
  public String getTitle() {
	  return this.title;
  }

  public String getSummary() {
     return this.summary;
  }

  public String getUrl() {
    return this.url;
  }

  public String getImagePath() {
    return this.imagePath;
  }
  
  public String getCode() {
    return this.code;
  }
  
  public void setState(int state) {
    this.state = state;
  }
  
  public void setCode(String code) {
    this.code = code;
  }
  
  public void setSelected(boolean selected) {
    this.selected = selected;
  }
  
  /**
   * The parent state is released first. Afterwards getCode() returns null rather than the default
   * "0", so callers must allow null.
   */
  @Override
public void release() {
    super.release();
    this.token = null;
    this.code = null;
    this.title = null;
    this.summary = null;
    this.remark = null;
    this.note = null;
    this.url = null;
    this.extra = null;
  }
  
  public void setToken(String token) {
    this.token = token;
  }
  
  public String getToken()
  {
    return this.token;
  }
  
  public void setTitle(String title) {
    this.title = title;
  }
  
  public int getState() {
    return this.state;
  }
  
  public void setSummary(String summary) {
    this.summary = summary;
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
