package unnamed;

/**
 * hashCode delegates to the held instance rather than to this object.
 */
final class LoopHolder {
    private final LoopHolder instance = new LoopHolder();

    @Override
    public final int hashCode() {
        return instance.hashCode();
    }
}
