package unnamed;

public class PacketResult extends Document {

	private String name;
	private int size;
	private int flags;
	private int code;
	
	public String getName() {
		return name;
	}
	
	public void setCode(int code){
		this.code = code;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	/**
	 * Clears only the name. size, flags and code keep their values.
	 */
	@Override
	public void release(){
	    super.release();
	    name = null;
	}
	
	public void setFlags(int flags) {
		this.flags = flags;
	}
	
	public void setSize(int size) {
		this.size = size;
	}
	
}
