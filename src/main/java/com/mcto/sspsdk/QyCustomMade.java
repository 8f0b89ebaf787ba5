/*
 * The host app's customisation of the device identifiers: a host extends it and overrides what it
 * wants. By default the phone's own values may be used and none are supplied.
 */
package com.mcto.sspsdk;

public class QyCustomMade {

    public boolean isCanUsePhoneIMEI() {
        return true;
    }

    public boolean isCanUsePhoneAndroidId() {
        return true;
    }

    public boolean isCanUsePhoneMacAddress() {
        return true;
    }

    public boolean isCanUsePhoneWifiSSID() {
        return true;
    }

    /**
     * @return Returns the IMEI to use when the phone's own may not be used.
     */
    public String getDevImei() {
        return null;
    }

    /**
     * @return Returns the Android ID to use when the phone's own may not be used.
     */
    public String getDevAndroidId() {
        return null;
    }

    /**
     * @return Returns the MAC address to use when the phone's own may not be used.
     */
    public String getDevMac() {
        return null;
    }

    /**
     * @return Returns the Wi-Fi SSID to use when the phone's own may not be used.
     */
    public String getWifiSSID() {
        return null;
    }
}
