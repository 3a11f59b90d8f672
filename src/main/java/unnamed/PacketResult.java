/*
 * Document subtype that carries a parsed response's name, size, flags and code, plus a label and
 * lists of updated and deleted members. The lists are stored exactly as passed to the setters.
 */
package unnamed;

public class PacketResult extends Document {

	private String name;
	private int size;
	private int flags;
	private int code;
	// 700003: the server update time and the updated and deleted members.
	private String label;
	private java.util.List updateMembers;
	private java.util.List deleteMembers;
	
	public String getName() {
		return name;
	}
	
	public void setCode(int code){
		this.code = code;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	@Override
	public void release(){
	    // Only the name is cleared after the superclass's release; the label, the member lists and
	    // the numbers keep their values.
	    super.release();
	    name = null;
	}
	
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public java.util.List getUpdateMembers() {
		return updateMembers;
	}

	public void setUpdateMembers(java.util.List updateMembers) {
		this.updateMembers = updateMembers;
	}

	public java.util.List getDeleteMembers() {
		return deleteMembers;
	}

	public void setDeleteMembers(java.util.List deleteMembers) {
		this.deleteMembers = deleteMembers;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}
	
	public void setSize(int size) {
		this.size = size;
	}
	
}
