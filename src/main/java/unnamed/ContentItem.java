/*
 * Document carrying a name and a label; release clears the name after the base document's release.
 */
package unnamed;

public class ContentItem extends Document {
    private String name;
    private String label;

    public String getName5() {
        return name;
    }

    public void setName5(String name) {
        this.name = name;
    }

    @Override
    public void release() {
        super.release();
        this.name = null;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
