package unnamed;

/**
 * Letter case of the pinyin that ConfigHolder asks for.
 */
public class CaseMode {
	public static final CaseMode UPPERCASE = new CaseMode("UPPERCASE");
	public static final CaseMode LOWERCASE = new CaseMode("LOWERCASE");

	protected String name;

	protected CaseMode(String name) {
		this.name = name;
	}
}
