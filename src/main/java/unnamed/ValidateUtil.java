package unnamed;

import java.util.regex.Pattern;

/**
 * Input checks of the contact editor.
 */
public class ValidateUtil {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** True for a text of the form name@host.domain. */
	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text.trim()).matches();
	}
}
