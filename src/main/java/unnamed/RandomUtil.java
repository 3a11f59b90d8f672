/*
 * Produces random ints and digit strings from one shared Random seeded with the class-load time.
 */
package unnamed;

import java.util.Random;

public class RandomUtil {

	static final long startTime = System.currentTimeMillis();
	static Random random = new Random(startTime);

	// 生成0-length之间的随机数
	public static int randomInt(int length) {
		// Taking the absolute value of the remainder keeps results in 0..length-1; for example,
		// -17 % 10 = -7 becomes 7.
		return Math.abs(random.nextInt() % length);
	}

	public static String randomDigits(int length) {
		byte[] buffer = new byte[length];
		for (int i = 0; i < length; i++) {
			int x = randomInt(10);
			buffer[i] = (byte) (x + '0');
		}
		String random = new String(buffer);
		return random;
	}
}
