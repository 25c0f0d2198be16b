package app.callerid;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Form POSTs to the lookup server.
 */
public final class HttpHelper {
    private HttpHelper() {
    }

    /** Opens a connection to url that has POSTed the params' encoded query as a form body. */
    public static HttpURLConnection openConnection(String url, Uri.Builder params, Context context) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Closing the body stream here finishes the upload before the connection is returned, so
        // callers only read the response.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(params.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String readResponse(InputStream in) throws IOException {
        // The stream is closed on success and on a read error alike.
        try (InputStream stream = in) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            // Bytes are decoded only after the whole body is read, so a UTF-8 character split
            // across two 4096-byte reads stays intact.
            return body.toString(StandardCharsets.UTF_8.name());
        }
    }
}
