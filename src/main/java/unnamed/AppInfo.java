/*
 * Attributes of an installed package, as DeviceInfo.getAppInfo reads them; the times are decimal
 * millisecond strings.
 */
package unnamed;

public class AppInfo {

    /**
     * DeviceInfoTest asks getAppInfo for " com.example.demo " and gets this back without the
     * surrounding spaces.
     */
    private final String packageName;
    private final String appName;
    /**
     * Decimal millisecond string, as getAppInfo writes it: a package installed with time 1000
     * gives "1000".
     */
    private final String firstInstallTime;
    private final String lastUpdateTime;
    private final String versionName;

    /**
     * Stores the values as given, without checks, so null arguments come back from the getters as
     * null.
     */
    public AppInfo(String packageName, String appName, String firstInstallTime, String lastUpdateTime,
                   String versionName) {
        this.packageName = packageName;
        this.appName = appName;
        this.firstInstallTime = firstInstallTime;
        this.lastUpdateTime = lastUpdateTime;
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getFirstInstallTime() {
        return firstInstallTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getVersionName() {
        return versionName;
    }
}
