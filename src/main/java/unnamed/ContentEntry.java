/*
 * Document with a name and a DynamicItemSet, both cleared by release along with the base
 * document's state.
 */
package unnamed;

public class ContentEntry extends Document {
    private String name;
    private DynamicItemSet info;

    public String getName6() {
        return name;
    }

    public void setName6(String name) {
        this.name = name;
    }

    public void setInfo(DynamicItemSet info) {
        this.info = info;
    }

    @Override
    public void release() {
        this.name = null;
        // setInfo must have stored a non-null set before release is called, because info is
        // released without a check.
        this.info.release();
        super.release();
    }

    public DynamicItemSet getInfo() {
        return info;
    }
}
