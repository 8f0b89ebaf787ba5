/*
 * String and package helpers of the library.
 */
package unnamed;

import android.content.pm.PackageManager;

public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Whether the package manager of ContextHolder's context knows the package.
     */
    public static boolean isPackageInstalled(String packageName) {
        try {
            ContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
