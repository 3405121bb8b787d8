/*
 * Keeps one shared instance, and every LoopHolder returns that instance's identity hash as its
 * hash code.
 */
package unnamed;

final class LoopHolder {
    private static final LoopHolder instance = new LoopHolder();

    @Override
    public final int hashCode() {
        return System.identityHashCode(instance);
    }
}
