/*
 * Orders Contact objects for a list: contacts with a null or empty name go last, then contacts are
 * grouped by the first character of their first sort key, and within a group names starting with
 * an ASCII letter come first. Every character comparison goes through normalizeChar, so case is
 * ignored and letters sort ahead of space, digits and symbols.
 */
package unnamed;

import java.io.Serializable;
import java.util.Comparator;

public class ContactComparator implements Serializable, Comparator {

    // 忽略大小写，字母排在空格、数字和符号之前
    private char normalizeChar(char c) {
        // Both cases land on 32 to 57: 'A' (65) and 'a' (97) both become 32, and 'b' becomes 33.
        if ('A' <= c && c <= 'Z')
            return (char) (c - 33);
        if ('a' <= c && c <= 'z')
            return (char) (c - 65);
        // Space through '@' (32 to 64) move up to 58 to 90, above every letter, so 'b' (33) sorts
        // before '1' (49 becomes 75); characters above 'z' keep their own value.
        if (' ' <= c && c <= '@')
            return (char) (c + 26);
        return c;//其他字符不影响排序
    }

    /**
     * 比较两个字符串的大小
     *
     * @param key1
     * @param key2
     * @return return key1 - key2 > 0 if key1 > key2 <br>
     *         = 0 if key1 == key2 < 0 if key1 < key2
     */
    private int compareStrings(String key1, String key2) {
        int off1 = 0;
        int off2 = 0;
        char chars1[] = key1.toCharArray();
        char chars2[] = key2.toCharArray();

        int lim1 = chars1.length;
        int lim2 = chars2.length;
        // Only the shared prefix is scanned; if it matches, the length difference decides, so "ab"
        // against "abc" gives 2 - 3 = -1.
        int n = Math.min(lim1, lim2);

        if (off1 == 0) {
            for (int i = 0; i < n; i++) {
                char c1 = normalizeChar(chars1[i]);
                char c2 = normalizeChar(chars2[i]);
                if (c1 != c2) {
                    // Returns the raw difference of the normalized values, not just its sign;
                    // "Bob" and "bob" never differ here.
                    return c1 - c2;
                }
            }
        } else {
            while (n-- != 0) {
                char c1 = normalizeChar(chars1[off1++]);
                char c2 = normalizeChar(chars2[off2++]);
                if (c1 != c2) {
                    return c1 - c2;
                }
            }
        }

        // 根据长度排序
        return lim1 - lim2;// 如果都有相同的部分(前面n个字符相同)，根据长度排序，短的排在前面。
    }

    /**
     * 比较两个字符串联系人的大小
     *
     * @param contact1
     * @param contact2
     * @return return contact1 - contact2 > 0 if contact1 > contact2 <br>
     *         = 0 if contact1 == contact2 < 0 if contact1 < contact2
     */
    public int compareContacts(Contact contact1, Contact contact2) {
        int result = 0;
        String name1 = contact1.getName();
        String name2 = contact2.getName();

        // Null and empty names count the same; two such contacts are equal, and one alone sorts
        // after any named contact.
        if ((name1 == null || name1.length() == 0)
                && (name2 == null || name2.length() == 0)) {// 两空比较
            return 0;
        }

        if (name1 == null || name1.length() == 0) {
            // 空联系人排在最后
            return 1;
        }

        if (name2 == null || name2.length() == 0) {
            // 空联系人排在最后
            return -1;
        }

        // The first sort key must be non-empty, or substring(0, 1) throws; the first character of
        // each key decides whenever they differ.
        if (compareStrings(contact1.getSortKeys()[0].substring(0, 1),
                contact2.getSortKeys()[0].substring(0, 1)) != 0) {
            result = compareStrings(contact1.getSortKeys()[0].substring(0, 1),
                    contact2.getSortKeys()[0].substring(0, 1));
        } else {
            // The display name must be non-empty, or charAt(0) throws; only ASCII A to Z and a to
            // z count as letters.
            boolean letter1 = ('a' <= contact1.getDisplayName().charAt(0) && contact1.getDisplayName().charAt(0) <= 'z')
                    || ('A' <= contact1.getDisplayName().charAt(0) && contact1.getDisplayName().charAt(0) <= 'Z');
            boolean letter2 = ('a' <= contact2.getDisplayName().charAt(0) && contact2.getDisplayName().charAt(0) <= 'z')
                    || ('A' <= contact2.getDisplayName().charAt(0) && contact2.getDisplayName().charAt(0) <= 'Z');

            if(letter1 && letter2) {
                result = compareStrings(name1, name2);
            } else if (letter1 && !letter2) {
                result = -1;
            } else if (!letter1 && letter2) {
                result = 1;
            } else{
                // When neither name starts with a letter, the full first sort keys decide, then
                // the hex text of the first display character's code, compared with the same
                // normalization, then the full names.
                if(compareStrings(contact1.getSortKeys()[0], contact2.getSortKeys()[0]) == 0){
                    if(compareStrings(Integer.toHexString(contact1.getDisplayName().charAt(0)),
                            Integer.toHexString(contact2.getDisplayName().charAt(0))) == 0){
                        result = compareStrings(name1, name2);
                    }else {
                        result = compareStrings(Integer.toHexString(contact1.getDisplayName().charAt(0)),
                                Integer.toHexString(contact2.getDisplayName().charAt(0)));
                    }
                } else {
                    result = compareStrings(contact1.getSortKeys()[0], contact2.getSortKeys()[0]);
                }
            }
        }
        return result;
    }

    /**
     * Unchecked Comparator: any argument that is not a Contact throws ClassCastException at the
     * cast.
     */
    @Override
    public int compare(Object object1, Object object2) {
        return compareContacts((Contact) object1, (Contact) object2);
    }

}
