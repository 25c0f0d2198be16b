package app.callerid;

import java.util.List;

import com.google.gson.reflect.TypeToken;

/**
 * {@link TypeToken} subclass carrying the concrete generic type
 * {@code List<HistoryEntry>} for Gson, which type erasure would
 * otherwise lose.
 */
public final class HistoryListType extends TypeToken<List<HistoryEntry>> {
    /**
     * Creating an instance of this subclass is what captures the list type at runtime.
     */
    public HistoryListType() {
    }
}
