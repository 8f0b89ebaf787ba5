/*
 * Reads the Wi-Fi MAC address: from WifiManager's connection info, or, where the system hides it,
 * from the wlan0 interface's hardware address.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.net.SocketException;

public class DeviceMacUtil {

    /**
     * What the system reports in place of the real address.
     */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    private DeviceMacUtil() {
    }

    /**
     * @return Returns the MAC address in "AA:BB:CC:DD:EE:FF" form, or empty String if neither
     * source has one.
     */
    public static String getMacAddress(Context context) {
        String mac = null;
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            WifiInfo info = manager.getConnectionInfo();
            mac = info == null ? null : info.getMacAddress();
        }
        if (mac == null || HIDDEN_MAC.equals(mac)) {
            mac = getInterfaceMac("wlan0");
        }
        return mac;
    }

    private static String getInterfaceMac(String name) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(name);
            byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : address) {
                if (builder.length() > 0) {
                    builder.append(':');
                }
                builder.append(String.format("%02X", b));
            }
            return builder.toString();
        } catch (SocketException e) {
            return "";
        }
    }
}
