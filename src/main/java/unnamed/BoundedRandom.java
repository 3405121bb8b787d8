package unnamed;

import java.util.Random;

/**
 * Uniformly picks a random integer in [0, bound).
 *
 * @pre bound > 0
 * @inv instance holds a valid Random source
 */
public class BoundedRandom extends Random {
    private static BoundedRandom instance;

    public static int randomBelow(int bound) {
        if (instance == null)
            instance = new BoundedRandom();
        if (bound <= 0)
            throw new IllegalArgumentException("n must be positive");
        int result;
        if ((bound & -bound) == bound) {
            // power-of-two shortcut on lower 31 bits
            result = (int) (((long) bound * instance.next(31)) >> 31);
        } else {
            int raw;
            // rejection sampling to avoid modulo bias
            do {
                raw = instance.next(31);
                result = raw % bound;
            } while (raw - result + (bound - 1) < 0);
        }
        return result;
    }
}
