/*
 * The library's log lines, written through android.util.Log.
 */
package unnamed;

import android.util.Log;

public class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }
}
