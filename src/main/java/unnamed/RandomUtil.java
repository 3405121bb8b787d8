/*
 * Static numeric helpers: a bounded random draw delegated to BoundedRandom, wrappers over Math,
 * first-index searches over primitive arrays, and integer power.
 */
package unnamed;

import java.util.Random;

public class RandomUtil {
    static Random random = new Random();

    /**
     * Returns BoundedRandom.randomBelow(src), not an absolute value.
     */
    public static int abs(int src) {
        return BoundedRandom.randomBelow(src);
    }

    public static int absValue(int num) {
        return Math.abs(num);
    }

    public static int min(int a, int b) {
        return Math.min(a, b);
    }

    public static int max(int a, int b) {
        return Math.max(a, b);
    }

    /**
     * Returns the first matching index, or -1, including for an empty array. Each byte is
     * sign-extended, so a target of 200 never matches.
     */
    public static int indexOfByte(int target, byte[] array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == target) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOfInt(int target, int[] array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == target) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOfShort(int target, short[] array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == target) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOfLong(long target, long[] array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == target) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Multiplies base by itself exponent times, so power(3, 4) is 81 and any exponent of 0 or
     * below gives 1. Results beyond the long range wrap.
     */
    public static long power(int base, int exponent) {
        long result = 1;
        for (int i = 0; i < exponent; i++) {
            result *= base;
        }
        return result;
    }
}
