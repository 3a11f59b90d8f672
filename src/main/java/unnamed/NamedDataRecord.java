package unnamed;

/**
 * One cell of an icon grid: name3 is the icon number ("1".."6" built-in, "0" own photo,
 * "1000" the add cell), data the picture bytes of an own photo, enabled whether it is chosen.
 */
public class NamedDataRecord {
	private String name3;
	private byte[] data;
	private boolean enabled;

	public String getName3() {
		return name3;
	}

	public void setName3(String name3) {
		this.name3 = name3;
	}

	public byte[] getData2() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
