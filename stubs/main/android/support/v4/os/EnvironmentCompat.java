package android.support.v4.os;

import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the support library's EnvironmentCompat, which is served only as an AAR. It hands on
 * to the platform method that does the same work.
 */
public final class EnvironmentCompat {

    private EnvironmentCompat() {
    }

    public static String getStorageState(File path) {
        return Environment.getExternalStorageState(path);
    }
}
