/*
 * Collects device and app attributes for the library through one shared instance, caching each
 * value in a field after its first lookup. Identifier getters usually check memory, then
 * SpStorage, then a QyCustomMade value when SdkConfig.customMade forbids the phone's own value,
 * and finally the system, persisting non-empty results back to SpStorage. getDeviceId and getSspId
 * are built on getImei, getAndroidId and getMacAddress. getOsType, getHarmonyVersion and
 * getPureMode return their defaults until detectHarmony has run, and getWebUserAgent relies on
 * updateUserAgentAsync having stored a value.
 */
package unnamed;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.WindowManager;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.core.content.ContextCompat;

import com.mcto.sspsdk.QyCustomMade;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * A class for getting device information of mobile phones, such as devices' imei , androidId, userAgent etc.
 * <p> Need to add READ_PHONE_STATE permission to get imei info.
 */

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DeviceInfo {

    /**
     * single instance.
     */
    private static DeviceInfo sInstance = new DeviceInfo();

    private String androidId = null;

    private String imei;

    private String macAddress;

    private String userAgent = null;

    /**
     * Cached result of getDeviceId; it is kept in memory only and never recomputed once non-empty.
     */
    private String deviceId;

    private String webUserAgent = null;

    private String wifiSsid = null;
    private String sspId;

    /**
     * Default value; only detectHarmony changes it, to "5".
     */
    private String osType = "2";
    private String harmonyVersion = "-1";
    /**
     * -1 means not yet computed; updateScreenInfo sets it to 8 or 16.
     */
    private int screenLevel = -1;
    /**
     * null means not yet computed; an empty string means the size could not be read, and it is not
     * retried.
     */
    private String screenSize = null;
    /**
     * -1 means unknown, 1 means low memory, 0 means not low.
     */
    private int lowMemory = -1;
    /**
     * Stays -1 unless detectHarmony reads the secure setting.
     */
    private int pureMode = -1;

    private DeviceInfo() {
    }

    /**
     * Returns label, first-install and last-update times as decimal millisecond strings, and
     * version name for the trimmed package name. Returns null for a null context, an empty name,
     * or any failure such as the package not being installed.
     */
    public static AppInfo getAppInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName.trim(), PackageManager.GET_GIDS);
            String appName = info.applicationInfo.loadLabel(context.getPackageManager()).toString();
            String firstInstallTime = String.valueOf(info.firstInstallTime);
            String lastUpdateTime = String.valueOf(info.lastUpdateTime);
            String versionName = String.valueOf(info.versionName);
            return new AppInfo(packageName.trim(), appName, firstInstallTime, lastUpdateTime, versionName);
        } catch (Exception e) {
            return null;
        }
    }

    public static DeviceInfo getInstance() {
        return sInstance;
    }

    /**
     * True only when the switch value is exactly "1", the same gate getWifiSsid applies.
     */
    public static boolean isSwitchOn() {
        return TextUtils.equals(SwitchConfig.getSwitch(), "1");
    }

    /**
     * Uses the real display metrics, so the size includes system decorations.
     */
    private void updateScreenInfo() {
        Context context = ContextHolder.getContext();
        Pair<Integer, Integer> screenPair = new Pair<>(0, 0);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null != wm) {
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(metrics);
            screenPair = new Pair<>(metrics.widthPixels, metrics.heightPixels);
        }

        // A missing window manager leaves the pair at (0, 0); both fields are then set to
        // non-sentinel values, so later getters do not retry.
        if (screenPair.first == 0 || screenPair.second == 0) {
            screenSize = "";
            screenLevel = 8;
            return;
        }
        screenSize = screenPair.first + "," + screenPair.second;

        // The height/width ratio picks the level: 1080x2400 gives 2.22, so 16; 1080x1920 gives
        // 1.78, so 8. A landscape reading has a ratio below 1 and also gets 8.
        if ((double) screenPair.second / screenPair.first > 1.80) {
            screenLevel = 16;
        } else {
            screenLevel = 8;
        }
    }

    /**
     * @return Returns the Android id stored in the device, maybe empty if can not be got.
     */
    @NonNull
    public String getAndroidId() {
        // An empty result is never persisted and leaves the field empty, so the whole lookup runs
        // again on the next call.
        if (!StringUtils.isEmpty(this.androidId)) {
            return this.androidId;
        }
        this.androidId = SpStorage.getInstance(ContextHolder.getContext()).getString("danid");
        if (!StringUtils.isEmpty(this.androidId)) {
            return this.androidId;
        }

        QyCustomMade usrCustomMade = SdkConfig.customMade;
        // When the host disallows the phone's Android ID, the host-supplied value is returned and
        // persisted if non-empty; the system setting is not read.
        if (usrCustomMade != null && !usrCustomMade.isCanUsePhoneAndroidId()) {
            androidId = usrCustomMade.getDevAndroidId();
            if (!StringUtils.isEmpty(this.androidId)) {
                SpStorage.getInstance(ContextHolder.getContext()).putString("danid", this.androidId);
            }
            return this.androidId;
        }

        String androidIdNew = Settings.Secure.getString(ContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Normalizes a null system value to an empty string.
        androidId = TextUtils.isEmpty(androidIdNew) ? "" : androidIdNew;

        if (!StringUtils.isEmpty(this.androidId)) {
            SpStorage.getInstance(ContextHolder.getContext()).putString("danid", this.androidId);
        }
        return this.androidId;
    }

    public void setSspId(String sspId) {
        // Null or empty input is ignored, keeping any earlier value so getSspId can still derive
        // one.
        if (StringUtils.isEmpty(sspId)) {
            return;
        }
        this.sspId = sspId;
    }

    /**
     * @return Returns the version name of the host app, or empty String if it can't be found.
     */
    public String getAppVersion() {
        Context context = ContextHolder.getContext();
        String versionName;
        try {
            // Only a missing package is caught; it is logged and an empty string returned.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d("ssp_utils", "get Version error:", e);
            versionName = "";
        }
        return versionName;
    }

    /**
     * Gets the device id, imei or androidId or the hashed macAddress of network will be used.
     */
    @NonNull
    public String getDeviceId() {
        // Priority is IMEI, then Android ID, then a hash of the MAC address. For example
        // "AA:BB:CC:DD:EE:FF" is hashed as "aabbccddeeff".
        if (!StringUtils.isEmpty(this.deviceId)) {
            return deviceId;
        }
        if (!StringUtils.isEmpty(getImei())) {
            deviceId = getImei();
        } else if (!StringUtils.isEmpty(getAndroidId())) {
            deviceId = getAndroidId();
        } else {
            String mac = getMacAddress().replace(":", "").toLowerCase();
            deviceId = HashUtil.hash(mac);
        }
        return deviceId;
    }

    /**
     * Returns the web user agent.
     * <p> This method should be called after {@link DeviceInfo#updateUserAgentAsync()} has
     * been called to get the right value of user agent.
     *
     * @return Returns the web user agent stored in the device, maybe empty.
     */
    public String getWebUserAgent() {
        // Falls back to the value persisted under "dsua" by updateUserAgentAsync; may still be
        // null if neither exists.
        if (TextUtils.isEmpty(webUserAgent)) {
            webUserAgent = SpStorage.getInstance(ContextHolder.getContext()).getString("dsua");
        }
        return webUserAgent;
    }

    public String getHarmonyVersion() {
        return this.harmonyVersion;
    }

    public int getPureMode() {
        return this.pureMode;
    }

    /**
     * <p>Returns the System user agent to get the default user agent of the device,
     * with the cupid version appended.
     */
    @NonNull
    public String getUserAgent() {
        // Built once from the system "http.agent" property with the version suffix appended; the
        // fallback string is assembled from release, getLocale and the lowercased model only if
        // that throws.
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        try {
            userAgent = System.getProperty("http.agent") + " cupidVersion/1.9.005";
        } catch (Exception e) {
            userAgent = "Dalvik/2.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; "
                    + getLocale() + "; " + Build.MODEL.toLowerCase()
                    + ") cupidVersion/1.9.005";
        }
        return userAgent;
    }

    /**
     * Gets the imei code of current device.
     *
     * @return Returns the imei code of current device or empty String if the get had failed.
     */
    @NonNull
    public String getImei() {
        // Same layered lookup as getAndroidId, persisted under "dim".
        if (!StringUtils.isEmpty(this.imei)) {
            return this.imei;
        }
        this.imei = SpStorage.getInstance(ContextHolder.getContext()).getString("dim");
        if (!StringUtils.isEmpty(this.imei)) {
            return this.imei;
        }

        QyCustomMade usrCustomMade = SdkConfig.customMade;
        if (usrCustomMade != null && !usrCustomMade.isCanUsePhoneIMEI()) {
            imei = usrCustomMade.getDevImei();
            if (!StringUtils.isEmpty(this.imei)) {
                SpStorage.getInstance(ContextHolder.getContext()).putString("dim", this.imei);
            }
            return this.imei;
        }

        String telephonyId = null;

        Context context = ContextHolder.getContext();
        try {

            // The telephony identifiers are queried only when READ_PHONE_STATE is granted. On API
            // 26 and above the IMEI is tried first, then the MEID; older releases use getDeviceId.
            // Any exception leaves telephonyId null.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        telephonyId = telephonyManager.getImei();
                        if (TextUtils.isEmpty(telephonyId)) {
                            telephonyId = telephonyManager.getMeid();
                        }
                    } else {
                        telephonyId = telephonyManager.getDeviceId();
                    }
                }
            }
        } catch (Exception ignored) {
            // ignored
        }
        // A null or empty result becomes "" and is not persisted, so the next call tries again.
        this.imei = TextUtils.isEmpty(telephonyId) ? "" : telephonyId;
        if (!StringUtils.isEmpty(this.imei)) {
            SpStorage.getInstance(ContextHolder.getContext()).putString("dim", this.imei);
        }
        return this.imei;
    }

    /**
     * Gets the Mac address of current device.
     *
     * @return Returns the mac code of current device, maybe empty if the get had failed.
     */
    @NonNull
    public String getMacAddress() {
        // Unlike the other identifiers, the host override is checked before storage, so an
        // override wins over a previously persisted value.
        if (!StringUtils.isEmpty(this.macAddress)) {
            return this.macAddress;
        }

        QyCustomMade usrCustomMade = SdkConfig.customMade;
        if (usrCustomMade != null && !usrCustomMade.isCanUsePhoneMacAddress()) {
            this.macAddress = usrCustomMade.getDevMac();
            // Normalizes a null host value to an empty string.
            this.macAddress = this.macAddress == null ? "" : this.macAddress;
            if (!StringUtils.isEmpty(this.macAddress)) {
                SpStorage.getInstance(ContextHolder.getContext()).putString("dma", macAddress);
            }
            return this.macAddress;
        }

        this.macAddress = SpStorage.getInstance(ContextHolder.getContext()).getString("dma");
        if (!StringUtils.isEmpty(this.macAddress)) {
            return this.macAddress;
        }

        // The utility's result is cached as returned; only a non-empty value is persisted under
        // "dma".
        macAddress = DeviceMacUtil.getMacAddress(ContextHolder.getContext());
        if (!StringUtils.isEmpty(this.macAddress)) {
            SpStorage.getInstance(ContextHolder.getContext()).putString("dma", macAddress);
        }
        return this.macAddress;
    }

    public String getRawSwitch() {
        return SwitchConfig.getSwitch();
    }

    public String getOsType() {
        return this.osType;
    }

    public int getScreenLevel() {
        // Computes the level lazily through updateScreenInfo, which also fills screenSize.
        if (screenLevel != -1) {
            return screenLevel;
        }
        updateScreenInfo();
        return screenLevel;
    }

    @NonNull
    public String getSspId() {
        // Uses, in order, a value set through setSspId, the SdkConfig custom id, or a hash of the
        // Android ID with a fixed suffix. The result is cached in memory only.
        if (!StringUtils.isEmpty(this.sspId)) {
            return sspId;
        }
        String customSspId = SdkConfig.getCustomSspId();
        if (StringUtils.isEmpty(customSspId)) {
            customSspId = HashUtil.hash(getAndroidId() + "M_ssp_sdk");
        }
        sspId = customSspId;
        return sspId;
    }

    @NonNull
    public String getWifiSsid() {
        // Returns "" whenever the switch is not "1", even if an SSID is already cached.
        if (!"1".equals(SwitchConfig.getSwitch())) {
            return "";
        }

        if (!TextUtils.isEmpty(wifiSsid)) {
            return wifiSsid;
        }

        QyCustomMade usrCustomMade = SdkConfig.customMade;
        if (usrCustomMade != null && !usrCustomMade.isCanUsePhoneWifiSSID()) {
            // The host-supplied SSID is cached in the field; an empty one makes the method return
            // "".
            this.wifiSsid = usrCustomMade.getWifiSSID();
            return !TextUtils.isEmpty(this.wifiSsid) ? this.wifiSsid : "";
        }

        // Preset to "" so any failure below returns an empty string; since "" counts as empty, the
        // next call queries again.
        wifiSsid = "";

        try {
            WifiManager manager = (WifiManager) ContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (manager != null) {
                // The system wraps the SSID in quotes, which are stripped; the "<unknown ssid>"
                // placeholder returned when no SSID is available leaves the result empty.
                String ssidNew = manager.getConnectionInfo().getSSID().replace("\"", "");
                if (!"<unknown ssid>".equals(ssidNew)) {
                    wifiSsid = ssidNew;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiSsid;
    }

    public boolean isLowMemory() {
        // Only the low-memory result is effectively cached; a stored 0 fails this test, so the
        // check is redone on every call.
        if (lowMemory > 0) {
            return lowMemory == 1;
        }

        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) ContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);

        long totalMemGiB = -1;
        if (activityManager != null) {
            activityManager.getMemoryInfo(info);
            // Integer division by one GiB truncates: 3.8 GiB gives 3, which is low, while exactly
            // 4 GiB gives 4, which is not. Without an ActivityManager totalMemGiB stays -1, which
            // counts as low.
            totalMemGiB = info.totalMem / (1024L * 1024L * 1024L);
        }

        this.lowMemory = totalMemGiB < 4 ? 1 : 0;
        return lowMemory == 1;
    }

    /**
     * Runs three checks, each only if the earlier ones were negative: a brand queried by
     * reflection, an installed package, and a class lookup. Every failure is swallowed and treated
     * as a negative result.
     */
    public void detectHarmony() {
        // 检测系统品牌是否为"harmony"
        boolean isHarmonyBrand = false;
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            isHarmonyBrand = "harmony".equals(osBrand);
        } catch (Exception e) {
            e.toString();
        }

        // 检测是否存在HarmonyOS特有等系统包
        boolean hasHarmonyPackage = false;
        if (!isHarmonyBrand) {
            try {
                hasHarmonyPackage = StringUtils.isPackageInstalled("com.huawei.ohos.famanager");
            } catch (Throwable e) {
                e.toString();
            }
        }

        // 检测是否存在HarmonyOS特有的类
        boolean hasHarmonyClass = false;
        if (!isHarmonyBrand && !hasHarmonyPackage) {
            try {
                Class.forName("ohos.utils.system.SystemCapability");
                hasHarmonyClass = true;
            } catch (Throwable e) {
                e.toString();
            }
        }

        // On a positive check, osType becomes "5", harmonyVersion is read from a system property
        // by reflection, and pureMode from a secure setting, defaulting to -1. A failed read
        // leaves the previous value.
        if (isHarmonyBrand || hasHarmonyPackage || hasHarmonyClass) {
            this.osType = "5";
            try {
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method getMethod = systemPropertiesClass.getMethod("get", String.class);
                harmonyVersion = (String) getMethod.invoke(systemPropertiesClass, "hw_sc.build.platform.version");
            } catch (Exception e) {
                e.toString();
            }
            Context context = ContextHolder.getContext();
            if (context != null) {
                try {
                    pureMode = Settings.Secure.getInt(context.getContentResolver(), "pure_mode_state", -1);
                } catch (RuntimeException e) {
                    e.toString();
                }
            }
        }
    }

    /**
     * @return Returns Screen Size or empty String if the get failed
     */
    public String getScreenSize() {
        // Computed once through updateScreenInfo; an empty string is returned when the display
        // size is unavailable.
        if (screenSize != null) {
            return screenSize;
        }
        updateScreenInfo();
        return screenSize;
    }

    /**
     * Clears the cached SSID so the next getWifiSsid call queries the system or host again.
     */
    public void resetWifiSsid() {
        this.wifiSsid = null;
    }

    /**
     * Language plus lowercased country, for example "en_us"; used in getUserAgent's fallback
     * string.
     */
    public String getLocale() {
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry().toLowerCase();
    }

    /**
     * Fetches the WebView default user agent on a ThreadPool thread and persists a non-empty
     * result under "dsua" for getWebUserAgent.
     */
    public void updateUserAgentAsync() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Skips the refresh only when a user agent is already known and the named
                    // WebView package reports one particular version. A missing package throws,
                    // and the exception is swallowed, so the refresh proceeds.
                    if (!TextUtils.isEmpty(getWebUserAgent())
                            && TextUtils.equals("12.1.2.314", ContextHolder.getContext().getPackageManager().getPackageInfo("com.huawei.webview", PackageManager.GET_META_DATA).versionName)) {
                        return;
                    }
                } catch (Throwable ignored) {
                }

                String defaultUserAgent = null;
                try {
                    // A failure is only logged; an empty or null result leaves the stored user
                    // agent unchanged.
                    defaultUserAgent = WebSettings.getDefaultUserAgent(ContextHolder.getContext());
                } catch (Throwable e) {
                    Logger.d("ssp_sdk", "updateDefaultUserAgentInBackground", e);
                }
                if (!TextUtils.isEmpty(defaultUserAgent)) {
                    webUserAgent = defaultUserAgent;
                    SpStorage.getInstance(ContextHolder.getContext()).putString("dsua", webUserAgent);
                }
            }
        });
    }

}
