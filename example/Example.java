/*
 * The calling app's part, run under Robolectric (which stands in for Android here) by
 * `mvn -Pexample test`: gives the library its Context and switch, prints what each DeviceInfo job
 * returns, hands data through an AdLoader and, given -Dexample.url=URL, sends a few bytes there.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import unnamed.AdLoader;
import unnamed.AppInfo;
import unnamed.ContextHolder;
import unnamed.DeviceInfo;
import unnamed.HttpLogSender;
import unnamed.LogResult;
import unnamed.SwitchConfig;

/**
 * Robolectric supplies the Application, the system services and a main Looper that runs posted
 * work only when the code idles it.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The context goes in before any other library call, since every part reads it from
        // ContextHolder; switch "1" turns on the switch-gated values such as the Wi-Fi SSID.
        ContextHolder.init(app);
        SwitchConfig.setSwitch("1");

        DeviceInfo info = DeviceInfo.getInstance();
        AppInfo appInfo = DeviceInfo.getAppInfo(app, app.getPackageName());
        System.out.println("appInfo: " + appInfo.getPackageName() + ", " + appInfo.getAppName()
                + ", installed " + appInfo.getFirstInstallTime() + ", updated " + appInfo.getLastUpdateTime()
                + ", version " + appInfo.getVersionName());
        System.out.println("androidId: " + info.getAndroidId());
        System.out.println("imei: " + info.getImei());
        System.out.println("macAddress: " + info.getMacAddress());
        System.out.println("deviceId: " + info.getDeviceId());
        System.out.println("sspId: " + info.getSspId());
        System.out.println("switch: " + info.getRawSwitch() + ", on " + DeviceInfo.isSwitchOn());
        System.out.println("wifiSsid: " + info.getWifiSsid());
        System.out.println("userAgent: " + info.getUserAgent());
        info.updateUserAgentAsync();
        // updateUserAgentAsync does its work on another thread, so this polls up to 100 times at
        // 50 ms, about 5 seconds, and prints null if no value arrived.
        for (int i = 0; i < 100 && info.getWebUserAgent() == null; i++) {
            Thread.sleep(50);
        }
        System.out.println("webUserAgent: " + info.getWebUserAgent());
        System.out.println("appVersion: " + info.getAppVersion());
        System.out.println("screen: " + info.getScreenSize() + ", level " + info.getScreenLevel());
        System.out.println("lowMemory: " + info.isLowMemory());
        // Until detectHarmony runs, or when it finds no marker, the three values printed below
        // keep their defaults.
        info.detectHarmony();
        System.out.println("os: " + info.getOsType() + ", harmony " + info.getHarmonyVersion()
                + ", pure mode " + info.getPureMode());
        System.out.println("locale: " + info.getLocale());

        AdLoader loader = new AdLoader();
        loader.setListener(data -> System.out.println("listener got: " + data));
        loader.callback("ad data");
        // callback only posts to the main Looper; without this idle the listener line is never
        // printed.
        shadowOf(Looper.getMainLooper()).idle();

        String url = System.getProperty("example.url");
        // The send is optional; sendLog turns failures into a LogResult, so an unreachable server
        // prints -1 and the error message instead of throwing.
        if (url != null) {
            LogResult result = new HttpLogSender().sendLog(url, "hello log".getBytes(StandardCharsets.UTF_8));
            System.out.println("log sent: " + result.getCode() + " " + result.getBody());
        }
    }
}
