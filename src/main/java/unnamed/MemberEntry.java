/*
 * Plain holder that pairs a display name with an ItemData member and a selection flag.
 */
package unnamed;

class MemberEntry {
    String name;
    ItemData member;
    boolean selected;
}
