package app.callerid;

/**
 * One caller-ID history row, stored as JSON under KEY_HIS. Gson
 * reads and writes it by field name.
 */
public final class HistoryEntry {
    /** Phone number. */
    public String number = "";

    /** Display name. */
    public String name = "";

    /**
     * Field names are the JSON keys; renaming one stops stored history from filling it.
     */
    public String type = "";
}
