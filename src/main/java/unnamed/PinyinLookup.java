package unnamed;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of one Chinese character, in the form that a ConfigHolder asks for (pinyin4j does the
 * lookup). Returns null for a character that has no pinyin.
 */
public final class PinyinLookup {

	private PinyinLookup() {
	}

	public static String[] toPinyin(char c, ConfigHolder config) throws BadHanyuPinyinOutputFormatCombination {
		String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, toFormat(config));
		return pinyins == null || pinyins.length == 0 ? null : pinyins;
	}

	private static HanyuPinyinOutputFormat toFormat(ConfigHolder config) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		if (config == null) {
			return format;
		}
		format.setCaseType(config.getColorScheme() == CaseMode.UPPERCASE ? HanyuPinyinCaseType.UPPERCASE
				: HanyuPinyinCaseType.LOWERCASE);
		if (config.getViewStyle() == ToneFormat.WITHOUT_TONE) {
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		} else if (config.getViewStyle() == ToneFormat.WITH_TONE_MARK) {
			format.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
		} else {
			format.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
		}
		if (config.getDisplayMode() == UnicodeMode.WITH_V) {
			format.setVCharType(HanyuPinyinVCharType.WITH_V);
		} else if (config.getDisplayMode() == UnicodeMode.WITH_U_UNICODE) {
			format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
		} else {
			format.setVCharType(HanyuPinyinVCharType.WITH_U_AND_COLON);
		}
		return format;
	}
}
