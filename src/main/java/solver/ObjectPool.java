package solver;

/**
 * A pool of reusable objects, as ComponentFactory makes them.
 */
public final class ObjectPool {
    public final int capacity;
    public final int mode;

    public ObjectPool(int capacity, int mode) {
        // Only stores the two values; neither is checked here.
        this.capacity = capacity;
        this.mode = mode;
    }
}
