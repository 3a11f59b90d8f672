/*
 * Pairs a numeric id with its name, both public and mutable.
 */
package unnamed;

public class TimedLabel {
	//id值
	public long id;
	//该id对应的名称
	public String name;
	
	public TimedLabel(long id,String name){
    	this.id=id;
    	this.name=name;
    }
}
