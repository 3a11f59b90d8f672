/*
 * Record data object on Document with an id, title, content and time.
 */
package unnamed;

public class RecordItem extends Document {
	
	private long id;
	
	private String title;
	
	private String content;

	private long time;

	public RecordItem() {
	}
	
	public RecordItem(long id, String title, String content, long time) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.time = time;
	}
	

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}


	public long getTime() {
		return time;
	}

	@Override
	public void release() {
		super.release();

		this.title = null;
		this.content = null;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Records with the same id are equal whatever their other fields, and a subclass instance
	 * never equals a RecordItem because the classes must match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RecordItem other = (RecordItem) obj;
		if (this.id != other.id)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into 32 bits by xoring its halves, so the result is 31 plus that
		// value.
		result = prime * result + (int) (this.id ^ (this.id >>> 32));
		return result;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	
}
