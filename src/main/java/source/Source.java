package source;

/**
 * A component's source.
 */
public class Source {
}
