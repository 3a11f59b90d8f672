package unnamed;

/**
 * A region of a SMIL layout, its attributes in the order SmilParser stores them: id, top, left,
 * width, height, fit.
 */
public class ParamBundle {

	private String primary;

	private String secondary;

	private String tertiary;

	private String quaternary;

	private String quinary;

	private String senary;

	public void setPrimary(String primary) {
		this.primary = primary;
	}

	public void setSecondary(String secondary) {
		this.secondary = secondary;
	}

	public void setTertiary(String tertiary) {
		this.tertiary = tertiary;
	}

	public void setQuaternary(String quaternary) {
		this.quaternary = quaternary;
	}

	public void setQuinary(String quinary) {
		this.quinary = quinary;
	}

	public void setSenary(String senary) {
		this.senary = senary;
	}
}
