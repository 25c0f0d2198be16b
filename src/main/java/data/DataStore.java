package data;

/**
 * A component's data store.
 */
public class DataStore {
}
