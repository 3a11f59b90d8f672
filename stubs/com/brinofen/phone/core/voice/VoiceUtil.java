/*
 * Stand-in for the VoIP SDK's number helper (see CCPCall: a plain replacement of outside code, not
 * the SDK).
 */
package com.brinofen.phone.core.voice;

public final class VoiceUtil {

    private VoiceUtil() {
    }

    /**
     * The number as the platform dials it: digits only, without the country prefix +86 / 0086 / 86
     * in front of an 11-digit mobile number. Landline numbers keep their leading 0.
     */
    public static String getStandardMDN(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.replaceAll("[^0-9]", "");
        int cut = digits.length() - 11;
        if (cut > 0 && digits.charAt(cut) == '1') {
            String prefix = digits.substring(0, cut);
            if (prefix.equals("86") || prefix.equals("0086")) {
                return digits.substring(cut);
            }
        }
        return digits;
    }

    /** The text after the last separator ("tel=123" -> "123"); the whole text when there is none. */
    public static String getLastwords(String text, String separator) {
        if (text == null || separator == null) {
            return text;
        }
        int at = text.lastIndexOf(separator);
        return at < 0 ? text : text.substring(at + separator.length());
    }
}
