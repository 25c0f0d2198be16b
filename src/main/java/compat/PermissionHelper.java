package compat;

import android.content.Context;
import android.os.Process;

/**
 * Permission checks for this process.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    /** The framework's answer (PERMISSION_GRANTED or PERMISSION_DENIED) for this process. */
    public static int checkSelfPermission(Context context, String permission) {
        // Uses this process's own pid and uid, so the answer is about the calling app itself.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
