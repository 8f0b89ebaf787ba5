/*
 * Key/value storage of the library in one SharedPreferences file. The system caches the file, so
 * every instance handed out reads and writes the same values.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SpStorage {

    private static final String FILE_NAME = "ssp_sdk_storage";

    private final SharedPreferences preferences;

    private SpStorage(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SpStorage getInstance(Context context) {
        return new SpStorage(context);
    }

    /**
     * @return Returns the stored value, or null if the key has none.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
