/*
 * ListItem subtype that adds a label, a start time and an end time. The constructor passes the
 * other values to ListItem, with 0L and null after the tag and with creatorId placed before
 * attachments.
 */
package unnamed;

public class ExtendedMessage extends ListItem {

    private long   startTime;
    private long   endTime;
    private String label;
    
    public ExtendedMessage(long id, String title, String content, long uid, long cid,
            int readFlag, int flags, String tag, String label, long startTime, int attachments,
            int creatorId, long endTime, int type) {
        super(id, title, content, uid, cid, readFlag, flags, tag, 0L, null, creatorId, attachments,
                type);
        this.label = label;
        this.startTime = startTime;
        this.endTime = endTime;
    }
    
    @Override
    public void release() {
        super.release();
        // Only the label is cleared here; the start and end times are primitives and keep their
        // values.
        label = null;
    }
}
