package strings;

import com.realcallerid.calleridfree.MainApplication;
import com.realcallerid.calleridfree.R;

import java.nio.charset.StandardCharsets;

/**
 * The app's hidden strings. The hidden bytes are not part of this tree, so
 * decode hands the bytes it is given back as text, untouched, and the names
 * and values below are decode of an empty array, as LookupTask's own calls are.
 */
public final class EncodedStrings {
    private EncodedStrings() {
    }

    public static String decode(byte[] bytes) {
        // Invalid UTF-8 sequences become replacement characters rather than throwing.
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String deviceParamName() {
        return decode(new byte[]{});
    }

    public static String deviceParamAltName() {
        return decode(new byte[]{});
    }

    public static String extraParamName() {
        return decode(new byte[]{});
    }

    public static String extraParamValue() {
        return decode(new byte[]{});
    }

    /** The lookup server's address: a setting (string resource), not a hidden string. */
    public static String baseUrl() {
        // Reads MainApplication.appContext, so it fails before the application's onCreate has run.
        return MainApplication.appContext.getString(R.string.lookup_server_url);
    }
}
