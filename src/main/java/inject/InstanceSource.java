package inject;

/**
 * Provides an instance of what a component is built from.
 */
public interface InstanceSource {
    Object get();
}
