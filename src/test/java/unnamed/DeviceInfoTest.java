/*
 * Checks DeviceInfo against Robolectric's shadow services: each test sets a system value, such as
 * the Android ID, IMEI, Wi-Fi info, display or memory, then reads it back through DeviceInfo and
 * the SpStorage file it persists to. setUp resets the static context, host config and switch
 * before each test, and fresh swaps in a new DeviceInfo to see what a library start reads while
 * stored values remain. The tests pin which source answers among the host's QyCustomMade, stored
 * values and the phone, and how permissions and empty results are handled.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.mcto.sspsdk.QyCustomMade;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWebSettings;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    /**
     * One gibibyte, 1073741824 bytes, for the memory threshold.
     */
    private static final long GIB = 1024L * 1024L * 1024L;

    private Application app;
    private ContentResolver resolver;
    private SpStorage storage;
    private WifiInfo wifiInfo;
    private DeviceInfo info;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // ContextHolder comes first, since the library reads its context from there; the statics
        // below would otherwise carry one test's host, ssp id and switch into the next.
        ContextHolder.init(app);
        storage = SpStorage.getInstance(app);
        SdkConfig.customMade = null;
        SdkConfig.setCustomSspId(null);
        SwitchConfig.setSwitch(null);
        // A blank WifiInfo set as the connection info, so each test puts its own MAC and SSID
        // values on it.
        wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        info = fresh();
    }

    @After
    public void tearDown() {
        // http.agent is JVM-wide and the user agent test sets it, so it is cleared after each
        // test.
        System.clearProperty("http.agent");
    }

    /** Replaces the shared instance with a new one, as at the library's start; storage stays. */
    private static DeviceInfo fresh() throws Exception {
        // Reflection reaches the private constructor and the static sInstance field, so
        // getInstance afterwards hands out the new object.
        Constructor<DeviceInfo> constructor = DeviceInfo.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = DeviceInfo.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
        return DeviceInfo.getInstance();
    }

    private void install(String packageName, String versionName) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.versionName = versionName;
        // Times 1000 and 2000 come back from getAppInfo as the strings "1000" and "2000".
        packageInfo.firstInstallTime = 1000L;
        packageInfo.lastUpdateTime = 2000L;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = "Demo";
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
    }

    /** A host that forbids every phone value and supplies its own. */
    private static QyCustomMade hostForbidding() {
        // Every permission returns false and each getter a distinct host value, so each result
        // shows which source answered.
        return new QyCustomMade() {
            @Override public boolean isCanUsePhoneIMEI() { return false; }
            @Override public boolean isCanUsePhoneAndroidId() { return false; }
            @Override public boolean isCanUsePhoneMacAddress() { return false; }
            @Override public boolean isCanUsePhoneWifiSSID() { return false; }
            @Override public String getDevImei() { return "host-imei"; }
            @Override public String getDevAndroidId() { return "host-aid"; }
            @Override public String getDevMac() { return "host-mac"; }
            @Override public String getWifiSSID() { return "host-ssid"; }
        };
    }

    private void setPhoneImei(String imei) {
        // Sets the IMEI the shadow TelephonyManager reports; reading it still needs
        // READ_PHONE_STATE.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(imei);
    }

    @Test
    public void getAppInfoReadsAnInstalledPackage() {
        install("com.example.demo", "3.1");
        // Spaces around the name do not stop the lookup.
        AppInfo appInfo = DeviceInfo.getAppInfo(app, " com.example.demo ");
        assertEquals("com.example.demo", appInfo.getPackageName());
        assertEquals("Demo", appInfo.getAppName());
        assertEquals("1000", appInfo.getFirstInstallTime());
        assertEquals("2000", appInfo.getLastUpdateTime());
        assertEquals("3.1", appInfo.getVersionName());

        // A null context, an empty name or an unknown package each give null rather than an
        // exception.
        assertNull(DeviceInfo.getAppInfo(null, "com.example.demo"));
        assertNull(DeviceInfo.getAppInfo(app, ""));
        assertNull(DeviceInfo.getAppInfo(app, "com.example.missing"));
    }

    @Test
    public void getAndroidIdReadsTheSystemAndPersists() {
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "aid-1");
        assertEquals("aid-1", info.getAndroidId());
        // A value read from the system is also written to storage under "danid".
        assertEquals("aid-1", storage.getString("danid"));
    }

    @Test
    public void storedValuesAnswerBeforeTheSystem() throws Exception {
        storage.putString("danid", "stored-aid");
        storage.putString("dim", "stored-imei");
        storage.putString("dma", "stored-mac");
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "aid-1");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        setPhoneImei("imei-1");
        shadowOf(wifiInfo).setMacAddress("AA:BB:CC:DD:EE:FF");
        // Stored values answer even though the system holds other values and the IMEI permission
        // is granted.
        assertEquals("stored-aid", info.getAndroidId());
        assertEquals("stored-imei", info.getImei());
        assertEquals("stored-mac", info.getMacAddress());

        // The host's MAC override is the one value that comes before storage.
        SdkConfig.customMade = hostForbidding();
        assertEquals("host-mac", fresh().getMacAddress());
        // The Android ID stays the stored one although this host forbids the phone's value and
        // supplies its own.
        assertEquals("stored-aid", DeviceInfo.getInstance().getAndroidId());
    }

    @Test
    public void aHostThatForbidsPhoneValuesSuppliesItsOwn() throws Exception {
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "aid-1");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        setPhoneImei("imei-1");
        shadowOf(wifiInfo).setMacAddress("AA:BB:CC:DD:EE:FF");
        shadowOf(wifiInfo).setSSID("HomeNet");
        SwitchConfig.setSwitch("1");
        SdkConfig.customMade = hostForbidding();

        // With nothing stored, each forbidden value is replaced by the host's, and the three
        // identifiers among them are stored too.
        assertEquals("host-aid", info.getAndroidId());
        assertEquals("host-imei", info.getImei());
        assertEquals("host-mac", info.getMacAddress());
        assertEquals("host-ssid", info.getWifiSsid());
        assertEquals("host-aid", storage.getString("danid"));
        assertEquals("host-imei", storage.getString("dim"));
        assertEquals("host-mac", storage.getString("dma"));

        // A host that allows the phone's values gets them.
        SdkConfig.customMade = new QyCustomMade();
        // The stored host MAC would answer first, so it is cleared before a new instance reads the
        // phone's address.
        storage.putString("dma", null);
        assertEquals("AA:BB:CC:DD:EE:FF", fresh().getMacAddress());
    }

    @Test
    public void getImeiNeedsReadPhoneState() {
        setPhoneImei("imei-1");
        // Without READ_PHONE_STATE the result is empty and nothing is stored; the empty result is
        // not kept, since the same instance returns the IMEI once the permission is granted.
        assertEquals("", info.getImei());
        assertNull(storage.getString("dim"));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("imei-1", info.getImei());
        assertEquals("imei-1", storage.getString("dim"));
    }

    @Test
    public void getMacAddressReadsWifiAndPersists() {
        shadowOf(wifiInfo).setMacAddress("AA:BB:CC:DD:EE:FF");
        assertEquals("AA:BB:CC:DD:EE:FF", info.getMacAddress());
        assertEquals("AA:BB:CC:DD:EE:FF", storage.getString("dma"));
    }

    @Test
    public void getDeviceIdFallsBackFromImeiToAndroidIdToMacHash() throws Exception {
        shadowOf(wifiInfo).setMacAddress("AA:BB:CC:DD:EE:FF");
        // With no IMEI or Android ID the id is a 32-hex-digit hash; then an Android ID, then an
        // IMEI, each take over in new instances.
        assertEquals("d6ce01d2e191f83c4396ee41eed4e076", info.getDeviceId());

        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "aid-1");
        assertEquals("aid-1", fresh().getDeviceId());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        setPhoneImei("imei-1");
        assertEquals("imei-1", fresh().getDeviceId());
    }

    @Test
    public void getSspIdPrefersTheSetValueThenTheCustomIdThenTheHash() throws Exception {
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "aid-1");
        // With no set value and no custom id, the result is a 32-hex-digit hash.
        info.setSspId(null);
        assertEquals("01cd5aa0f844579d2f462b6159a96962", info.getSspId());

        SdkConfig.setCustomSspId("custom");
        assertEquals("custom", fresh().getSspId());

        DeviceInfo withSet = fresh();
        withSet.setSspId("set");
        // An empty value does not replace the set one.
        withSet.setSspId("");
        assertEquals("set", withSet.getSspId());
    }

    @Test
    public void switchIsOnOnlyForOne() {
        SwitchConfig.setSwitch("1");
        // "1" is on and "0" is off; getRawSwitch returns the text as set.
        assertTrue(DeviceInfo.isSwitchOn());
        assertEquals("1", info.getRawSwitch());
        SwitchConfig.setSwitch("0");
        assertFalse(DeviceInfo.isSwitchOn());
    }

    @Test
    public void getWifiSsidIsGatedByTheSwitchAndCachedUntilReset() {
        shadowOf(wifiInfo).setSSID("HomeNet");
        // With the switch unset the SSID is empty even though the Wi-Fi reports one.
        assertEquals("", info.getWifiSsid());

        SwitchConfig.setSwitch("1");
        assertEquals("HomeNet", info.getWifiSsid());

        shadowOf(wifiInfo).setSSID("<unknown ssid>");
        // The SSID read once is kept: a later change is not seen until resetWifiSsid, after which
        // the platform's "<unknown ssid>" placeholder gives an empty result.
        assertEquals("HomeNet", info.getWifiSsid());
        info.resetWifiSsid();
        assertEquals("", info.getWifiSsid());
    }

    @Test
    public void getUserAgentAppendsTheCupidVersion() {
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        // The http.agent property is followed by a space and cupidVersion/1.9.005.
        assertEquals("Dalvik/2.1.0 (Linux; U; Android 15) cupidVersion/1.9.005", info.getUserAgent());
    }

    @Test
    public void updateUserAgentAsyncPersistsTheWebViewUserAgent() throws Exception {
        ShadowWebSettings.setDefaultUserAgent("WebUA/1");
        // The WebView user agent is read off the test thread, so this waits up to 5 seconds for
        // key "dsua" to appear in storage, then a new instance reads it from there.
        info.updateUserAgentAsync();
        for (int i = 0; i < 100 && storage.getString("dsua") == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("WebUA/1", fresh().getWebUserAgent());
    }

    @Test
    public void getAppVersionReadsTheHostAppOrLogs() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.5";
        assertEquals("2.5", info.getAppVersion());

        shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
        // Once the host package is gone the version is empty and the failure is logged under tag
        // "ssp_utils".
        assertEquals("", info.getAppVersion());
        assertEquals("get Version error:", ShadowLog.getLogsForTag("ssp_utils").get(0).msg);
    }

    @Test
    public void screenSizeAndLevelFollowTheRealDisplay() throws Exception {
        Display display = ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        shadowOf(display).setRealWidth(1080);
        shadowOf(display).setRealHeight(2400);
        // The size is "width,height" of the real display; 1080 by 2400 gives level 16 and 1080 by
        // 1920 gives 8, the latter read by a new instance.
        assertEquals("1080,2400", info.getScreenSize());
        assertEquals(16, info.getScreenLevel());

        shadowOf(display).setRealHeight(1920);
        DeviceInfo other = fresh();
        assertEquals(8, other.getScreenLevel());
        assertEquals("1080,1920", other.getScreenSize());
    }

    @Test
    public void isLowMemoryBelowFourGib() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4 * GIB;
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setMemoryInfo(memory);
        // The boundary is exactly 4 GiB: 4294967296 bytes is not low, one byte less is.
        assertFalse(info.isLowMemory());

        memory.totalMem = 4 * GIB - 1;
        shadowOf(activityManager).setMemoryInfo(memory);
        assertTrue(info.isLowMemory());
    }

    @Test
    public void detectHarmonyKeepsDefaultsUntilAMarkerIsFound() {
        Settings.Secure.putInt(resolver, "pure_mode_state", 1);
        ShadowSystemProperties.override("hw_sc.build.platform.version", "3.0.0");
        info.detectHarmony();
        // The pure mode setting and the version property alone change nothing; the defaults "2",
        // "-1" and -1 stay.
        assertEquals("2", info.getOsType());
        assertEquals("-1", info.getHarmonyVersion());
        assertEquals(-1, info.getPureMode());

        install("com.huawei.ohos.famanager", "1.0");
        info.detectHarmony();
        // Once the marker package is installed, the OS type becomes "5" and the version and pure
        // mode come from the property and the setting.
        assertEquals("5", info.getOsType());
        assertEquals("3.0.0", info.getHarmonyVersion());
        assertEquals(1, info.getPureMode());
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void getLocaleJoinsLanguageAndLowerCasedCountry() {
        // Robolectric's fr-rCA qualifier gives language "fr" and country "CA", joined by an
        // underscore with the country lower-cased.
        assertEquals("fr_ca", info.getLocale());
    }
}
