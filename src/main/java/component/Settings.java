package component;

/**
 * A component's settings.
 */
public class Settings {
}
