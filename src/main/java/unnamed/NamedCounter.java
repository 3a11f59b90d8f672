/*
 * Plain holder pairing a name with an integer count, with getters and setters.
 */
package unnamed;

public class NamedCounter {
	private String name;
	private int count;

	public String getName() {
		return name;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

}
