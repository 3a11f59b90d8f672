/*
 * Document subtype that carries three strings, a name, a label and name11, each set through its
 * own setter.
 */
package unnamed;

public class ContactLabel extends Document {

    private String name;
    private String label;
    private String name11;

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    // 800010: the charge result.
    public void setName11(String name11) {
        this.name11 = name11;
    }
}
