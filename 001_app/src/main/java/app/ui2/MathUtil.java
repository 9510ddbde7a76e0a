package app.ui2;

import java.util.Random;

/** Integer helpers: absolute value and random numbers. */
public class MathUtil {
	private static Random random = new Random();

	public static int abs(int i) {
		return i < 0 ? -i : i;
	}

	/** A random number from min up to max - 1: random(-5, 6) gives -5 to 5. */
	public static int random(int min, int max) {
		return min + random.nextInt(max - min);
	}

	/** A random step of 1 to |n| (1 when n is 0), so a timer advanced by it always moves on. */
	public static int randomStep(int n) {
		int range = abs(n);
		return range == 0 ? 1 : 1 + random.nextInt(range);
	}

	/** Seeds the generator again from the clock. */
	public static void reset() {
		random.setSeed(System.currentTimeMillis());
	}
}
