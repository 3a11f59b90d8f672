/*
 * Maps each letter, in either case, and each digit character to its phone keypad digit in one
 * shared static map filled when the class loads. Keys are Character values, so a lookup with a
 * String such as "a" or with any unmapped character returns null. For example "Bob" maps to 2, 6,
 * 2. The map is public and mutable, so any caller can change it for all users.
 */
package unnamed;

import java.util.HashMap;

public class T9KeyMap {
	public static HashMap digitMap = new HashMap();
	static {
		// Lower-case letters follow the usual keypad groups, with four letters on 7 (p to s) and
		// on 9 (w to z).
		digitMap.put('a', 2);
		digitMap.put('b', 2);
		digitMap.put('c', 2);
		digitMap.put('d', 3);
		digitMap.put('e', 3);
		digitMap.put('f', 3);
		digitMap.put('g', 4);
		digitMap.put('h', 4);
		digitMap.put('i', 4);
		digitMap.put('j', 5);
		digitMap.put('k', 5);
		digitMap.put('l', 5);
		digitMap.put('m', 6);
		digitMap.put('n', 6);
		digitMap.put('o', 6);
		digitMap.put('p', 7);
		digitMap.put('q', 7);
		digitMap.put('r', 7);
		digitMap.put('s', 7);
		digitMap.put('t', 8);
		digitMap.put('u', 8);
		digitMap.put('v', 8);
		digitMap.put('w', 9);
		digitMap.put('x', 9);
		digitMap.put('y', 9);
		digitMap.put('z', 9);
		
		digitMap.put('A', 2);
		digitMap.put('B', 2);
		digitMap.put('C', 2);
		digitMap.put('D', 3);
		digitMap.put('E', 3);
		digitMap.put('F', 3);
		digitMap.put('G', 4);
		digitMap.put('H', 4);
		digitMap.put('I', 4);
		digitMap.put('J', 5);
		digitMap.put('K', 5);
		digitMap.put('L', 5);
		digitMap.put('M', 6);
		digitMap.put('N', 6);
		digitMap.put('O', 6);
		digitMap.put('P', 7);
		digitMap.put('Q', 7);
		digitMap.put('R', 7);
		digitMap.put('S', 7);
		digitMap.put('T', 8);
		digitMap.put('U', 8);
		digitMap.put('V', 8);
		digitMap.put('W', 9);
		digitMap.put('X', 9);
		digitMap.put('Y', 9);
		digitMap.put('Z', 9);
		// Digits map to themselves, so already numeric input passes through unchanged.
		digitMap.put('0', 0);
		digitMap.put('1', 1);
		digitMap.put('2', 2);
		digitMap.put('3', 3);
		digitMap.put('4', 4);
		digitMap.put('5', 5);
		digitMap.put('6', 6);
		digitMap.put('7', 7);
		digitMap.put('8', 8);
		digitMap.put('9', 9);

	}
}
