/*
 * Describes one contact group by id, name, display name, type and backup-server id; getName
 * localizes the five system group names, while the other getters return stored values as set.
 */
package unnamed;

public class GroupInfo extends Document {
  /**
   * The two arrays are parallel: localizeName returns LOCALIZED_GROUP_NAMES at the index where the
   * name matched here, so both must keep the same order and count.
   */
  public static final String[] DEFAULT_GROUP_NAMES = { "Starred in Android", "System Group: My Contacts", "System Group: Friends", "System Group: Family", "System Group: Coworkers" };
  public static final String[] LOCALIZED_GROUP_NAMES = { "关注", "我的联系人", "朋友", "家庭", "同事" };
  private String displayName;

  private long id;

  private String name;

  private int type = 0;

  public GroupInfo(long id, String displayName) {
    this.id = id;
    this.displayName = displayName;
  }

  public GroupInfo(long id, String name, int type) {
    this.id = id;
    this.name = name;
    this.type = type;
  }

  public GroupInfo(String displayName, String name) {
    this.displayName = displayName;
    this.name = name;
  }

  // Maps a system group name to its localized label; unknown names pass through, null becomes "".
  private String localizeName(String name) {
    if (name != null) {
      // For example, "System Group: Friends" matches at index 2 and yields the third localized
      // name; the comparison is exact and case-sensitive.
      for (int i = 0; i < DEFAULT_GROUP_NAMES.length; i++) {
        if (DEFAULT_GROUP_NAMES[i].equals(name)) {
          return LOCALIZED_GROUP_NAMES[i];
        }
      }
      return name;
    }
    return "";
  }

  /** The group's id on the backup server (group_id_mapping), null while it has none. */
  private String cgid;

  public String getCgid() {
    return cgid;
  }

  public void setCgid(String cgid) {
    this.cgid = cgid;
  }

  public long getId() {
    return this.id;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public void release()
  {
    // The superclass cleans up first, then both names are dropped, so getName afterwards returns
    // "".
    super.release();
    this.name = null;
    this.displayName = null;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getName() {
    return localizeName(this.name);
  }

  public int getType() {
    return this.type;
  }

  public String getDisplayName() {
    return this.displayName;
  }
}
