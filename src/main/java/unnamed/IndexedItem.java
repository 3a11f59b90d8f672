/*
 * Serializable holder of an int index and a name, with plain getters and setters and no checks.
 */
package unnamed;

import java.io.Serializable;

public class IndexedItem implements Serializable {

	private int index;

	private String name;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
