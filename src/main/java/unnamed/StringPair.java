/*
 * Holds two strings set at construction, plus an extra string that starts as null.
 */
package unnamed;

/**
 * 保存一对字符串的类
 */
public class StringPair {
	public String first;
	public String second;
	public String extra;
	
	public StringPair(String first, String second) {
		super();
		this.first = first;
		this.second = second;
	}
	
}
