/*
 * Document subclass that holds a title, a path and a summary. Several accessors are aliases that
 * read or write the inherited Document data and list fields.
 */
package unnamed;

public class ShareInfo extends Document {

    private String  title;
    private String  path3;
    private String  summary;

    public String getPath3() {
        return path3;
    }

    public void setPath3(String path3) {
        this.path3 = path3;
    }

    @Override
    public void release() {

        // The inherited state is cleared first, then this class's own fields are set to null.
        super.release();

        this.title = null;
        this.path3 = null;
        this.summary = null;

    }

    /**
     * Returns the same value as getPath3.
     */
    public String getPublish() {
        return getPath3();
    }

    /**
     * The update time is stored in the inherited data field, not in a field of this class.
     */
    public void setLastUpdateTime(String lastUpdateTime) {
        setData(lastUpdateTime);
    }

    public java.util.List getChannels() {
        return getList();
    }

    public void setChannels(java.util.List channels) {
        setList(channels);
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

}
