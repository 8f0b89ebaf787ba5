/*
 * Holds the application context that the library's caller gives it through init; every part of
 * the library reads it from here.
 */
package unnamed;

import android.content.Context;

public class ContextHolder {

    private static Context sContext;

    private ContextHolder() {
    }

    /**
     * Gives the library the application context; to be called by the host app before any other
     * call into the library.
     */
    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
