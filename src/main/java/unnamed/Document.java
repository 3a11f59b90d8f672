/*
 * Serializable holder of a name, a path, a description, a count, a list and an arbitrary data
 * object. Several getters are aliases: code and operation id return the name, and extra returns
 * the data.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class Document
  implements Serializable
{
  /**
   * The three strings start as empty strings rather than null, so their getters return non-null
   * values until set.
   */
  private String name = "";
  private List list;
  private int count = 0;
  private Object data;
  private String path = "";
  private String description = "";
  
  public Document() {}
  
  public Document(List list) {
    this.list = list;
  }
  
  public List getList() {
    return this.list;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public String getCode() {
    return getName();
  }
  
  public String getOperationId() {
    return getName();
  }
  
  public String getPath()
  {
    return this.path;
  }
  
  public String getDescription() {
    return this.description;
  }
  
  /**
   * Empties the data object in place when it is a List, and likewise the list field, so every
   * other holder of those same list references sees them emptied. Both fields end null.
   */
  public void release() {
    Logger.info("[Document] release start execute.");
    if ((this.data instanceof List)) {
      ((List<Object>)this.data).clear();
    }
    this.data = null;
    if (this.list != null) {
      this.list.clear();
      this.list = null;
    }
  }
  
  /**
   * Does exactly what release does.
   */
  public void recycle() {
    release();
  }
  
  public void setData(Object obj)
  {
    this.data = obj;
  }
  
  protected final void wipeStrings(String[] args)
  {
    StringUtils.wipe(args);
  }
  
  public void setCount(int i) {
    this.count = i;
  }
  
  public void setList(List list) {
    this.list = list;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  public void setPath(String path) {
    this.path = path;
  }
  
  public void setDescription(String description) {
    this.description = description;
  }
  
  public Object getData() {
    return this.data;
  }
  
  public Object getExtra() {
    return getData();
  }
}
