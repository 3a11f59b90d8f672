/*
 * CallRecord with an extra name, which alone decides equality, hash code and the value given to
 * detail screens. Entries with equal names are equal whatever their times or type.
 */
package unnamed;

public class NamedEntry extends CallRecord{
	private String name;
	public NamedEntry(long beginTime,long endTime ,String name){
		this.startTime=beginTime;
		this.endTime=endTime;
		this.type=1;
		this.name=name;
		
	}
	/**
	 * Calls the parent constructor with type 0 and the number, then sets the fields again; the
	 * title parameter is stored as name and simpleNumber as the title field.
	 */
	public NamedEntry(long beginTime,long endTime ,String title,String simpleNumber){
		super(beginTime, endTime, 0, simpleNumber);
		this.startTime=beginTime;
		this.endTime=endTime;
		this.type=0;
		this.title=simpleNumber;
		this.name=title;
		
	}
	public NamedEntry(String name){
		this.type=1;
		this.name=name;
		
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public void clearTitle() {
		super.clearTitle();
		this.name=null;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NamedEntry other = (NamedEntry) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	/** The entry's value (the text) for the detail screens. */
	public String getValue() {
		return getName();
	}
}
