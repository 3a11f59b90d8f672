/*
 * An abstract, cloneable document holding three strings. getName2 and setName2 use the field
 * Basic, the address accessors use Phones, and the note accessors use Company.
 */
package unnamed;

public abstract class TextRecord extends Document implements Cloneable {

	private String Basic;
	private String Phones;
	private String Company;

	/***************************************************************************
	 * called when the object is no longer used to allow the object to release
	 * it's resources
	 **************************************************************************/
	@Override
	public void release() {
		// The parent release runs first, then all three strings are dropped.
		super.release();
		Basic = null;
		Phones = null;
		Company = null;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public void setName2(String name) {
		this.Basic = name;
	}

	public void setAddress(String address) {
		this.Phones = address;
	}

	public String getName2() {
		return Basic;
	}

	public void setNote(String note) {
		this.Company = note;
	}

	public String getAddress() {
		return Phones;
	}

	public String getNote() {
		return Company;
	}
}
