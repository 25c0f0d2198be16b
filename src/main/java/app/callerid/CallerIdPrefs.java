package app.callerid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.realcallerid.calleridfree.MainApplication;

import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import compat.PermissionHelper;
import com.google.gson.Gson;

/**
 * Caller ID preferences + device identity.
 *
 *  - SharedPreferences file {@code "CIDPrefs"}
 *  - keys KEY_HIS / KEY_HASH / KEY_ERR
 *  - hash: device id -> Android id -> random UUID -> SHA-1 -> hex
 *  - all exceptions swallowed via try / catch (Exception)
 */
public final class CallerIdPrefs {

    // ------------------------------------------------------------------
    // Storage keys
    // ------------------------------------------------------------------
    private static final String PREFS_NAME = "CIDPrefs";
    /**
     * These key strings are what is stored on disk; renaming one leaves existing values unread.
     */
    private static final String KEY_HISTORY_JSON         = "KEY_HIS";
    private static final String KEY_DEVICE_HASH          = "KEY_HASH";
    private static final String KEY_HAS_ERROR            = "KEY_ERR";

    // ANDROID_ID value shared by many devices; never used as an identity.
    private static final String FALLBACK_DEVICE_UUID = "9774d56d682e549c";

    // ------------------------------------------------------------------
    // State
    // ------------------------------------------------------------------
    public static CallerIdPrefs instance;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    /**
     * Created on first call and reused afterwards.
     */
    public static CallerIdPrefs getInstance() {
        if (instance == null) {
            instance = new CallerIdPrefs();
        }
        return instance;
    }

    // ------------------------------------------------------------------
    // SharedPreferences plumbing
    // ------------------------------------------------------------------

    /** Lazy prefs accessor. */
    public final SharedPreferences getPrefs() {
        if (prefs == null) {
            Context context = MainApplication.appContext;
            // Reads MainApplication.appContext, so it must be set before the first preferences
            // access.
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /** Lazy editor accessor. */
    public final SharedPreferences.Editor getEditor() {
        if (editor == null) {
            // One editor is cached and shared by every write; each write ends in commit().
            editor = getPrefs().edit();
        }
        return editor;
    }

    // ------------------------------------------------------------------
    // Flags
    // ------------------------------------------------------------------

    /** Stores the error flag under KEY_ERR. */
    public final void setError(Boolean error) {
        try {
            // commit() writes synchronously; its result and any exception are discarded, so a
            // failed write goes unnoticed.
            getEditor().putBoolean(KEY_HAS_ERROR, error).commit();
        } catch (Exception ignored) {
        }
    }

    // ------------------------------------------------------------------
    // History (JSON blob written under KEY_HIS)
    // ------------------------------------------------------------------

    /**
     * Read the caller-ID history. Returns an empty list when nothing is
     * stored and {@code null} on any failure.
     */
    public final List<HistoryEntry> getHistory() {
        try {
            // A missing key gives an empty list and a parse failure gives null, so callers can
            // tell the two apart.
            String json = getPrefs().getString(KEY_HISTORY_JSON, null);
            if (json != null) {
                Gson gson = new Gson();
                // The token subclass keeps List<HistoryEntry> at runtime, so Gson builds
                // HistoryEntry objects.
                Type type = new HistoryListType().getType();
                return (List<HistoryEntry>) gson.fromJson(json, type);
            }
            return new ArrayList<>();
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------------
    // Device fingerprint
    // ------------------------------------------------------------------

    /**
     * SHA-1 of a UUID built from the device id or ANDROID_ID (a random
     * UUID when neither is usable), hex-encoded and uppercased. The hash
     * is also stored under KEY_DEVICE_HASH.
     */
    @SuppressWarnings("deprecation") // TelephonyManager.getDeviceId is deprecated.
    public final String computeDeviceHash(Context context) {
        // The device id may only be read with the phone-state permission.
        int sdkVersion = Build.VERSION.SDK_INT;
        int permission = PermissionHelper.checkSelfPermission(context, "android.permission.READ_PHONE_STATE");

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;

        // Before Android Q, and with the permission, the device id comes from TelephonyManager.
        if (sdkVersion < Build.VERSION_CODES.Q && permission == PackageManager.PERMISSION_GRANTED) {
            deviceId = telephony.getDeviceId();
        }

        // Otherwise fall back to ANDROID_ID.
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                "android_id");
        if (deviceId == null) {
            // Use ANDROID_ID unless it is the known shared value.
            if (deviceId == null && !androidId.equals(FALLBACK_DEVICE_UUID)) {
                deviceId = androidId;
            } else {
                deviceId = null;
            }
        }

        // No usable id: random UUID.
        UUID deviceUuid;
        if (deviceId == null) {
            // This branch yields a different hash on every call, overwriting the stored one each
            // time.
            deviceUuid = UUID.randomUUID();
        } else {
            try {
                // nameUUIDFromBytes is deterministic, so the same id always gives the same UUID
                // and hash.
                deviceUuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
            } catch (Exception e) {
                deviceUuid = null;
            }
        }

        // SHA-1 of the UUID string, hex-encoded + uppercased.
        String uuidString = deviceUuid.toString();
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            digest = null;
        }
        digest.reset();
        byte[] hashBytes = digest.digest(uuidString.getBytes());
        // Two hex digits per byte, zero-padded.
        String paddedFormat = "%0" + (hashBytes.length * 2) + "X";
        // Signum 1 reads the bytes as unsigned, so the value is never negative.
        BigInteger bigInt = new BigInteger(1, hashBytes);
        String hashHex = String.format(paddedFormat, bigInt);
        if (hashHex == null) {
            hashHex = deviceUuid.toString();
        }

        try {
            getEditor().putString(KEY_DEVICE_HASH, hashHex).commit();
        } catch (Exception e) {
        }

        // Returned whether or not the store succeeded.
        return hashHex;
    }
}
