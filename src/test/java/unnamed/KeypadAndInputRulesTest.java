package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannedString;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the first files in the build: the keypad map, the byte-length input filter, stream reading. */
@RunWith(RobolectricTestRunner.class)
public class KeypadAndInputRulesTest {

	@Test
	public void keypadMapsLettersOfBothCasesAndDigitsOnly() {
		assertEquals(7, T9KeyMap.digitMap.get('s'));
		assertEquals(7, T9KeyMap.digitMap.get('P'));
		assertEquals(9, T9KeyMap.digitMap.get('z'));
		assertEquals(0, T9KeyMap.digitMap.get('0'));
		assertNull(T9KeyMap.digitMap.get(' '));
		assertNull(T9KeyMap.digitMap.get("a"));
	}

	@Test
	public void inputFilterCountsChineseAsTwoBytes() {
		LengthInputFilter filter = new LengthInputFilter(6);
		SpannedString empty = new SpannedString("");
		// ASCII fits whole, then is cut to what is left
		assertNull(filter.filter("abc", 0, 3, empty, 0, 0));
		assertEquals("ab", filter.filter("abcdef", 0, 6, new SpannedString("abcd"), 4, 4).toString());
		// a full field takes nothing more
		assertEquals("", filter.filter("x", 0, 1, new SpannedString("abcdef"), 6, 6).toString());
		// three Chinese characters fill the six bytes: a fourth is refused
		assertEquals("", filter.filter("中", 0, 1, new SpannedString("中中中"), 3, 3).toString());
		assertNull(filter.filter("中文", 0, 2, empty, 0, 0));
	}

	@Test
	public void readStreamJoinsLinesWithoutSeparator() {
		String text = MiscUtils.readStream(new ByteArrayInputStream("a\nb\r\nc".getBytes(StandardCharsets.UTF_8)));
		assertEquals("abc", text);
	}
}
