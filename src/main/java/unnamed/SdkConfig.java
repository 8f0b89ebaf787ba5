/*
 * The configuration that the library's caller gives: its QyCustomMade and a custom ssp id.
 */
package unnamed;

import com.mcto.sspsdk.QyCustomMade;

public class SdkConfig {

    /**
     * The host's customisation of the device identifiers, null when the host gives none.
     */
    public static QyCustomMade customMade;

    private static String customSspId;

    private SdkConfig() {
    }

    public static String getCustomSspId() {
        return customSspId;
    }

    public static void setCustomSspId(String sspId) {
        customSspId = sspId;
    }
}
