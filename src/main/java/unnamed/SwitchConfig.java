/*
 * Holds the switch value that the library's caller gives; "1" means on.
 */
package unnamed;

public class SwitchConfig {

    private static String sSwitch;

    private SwitchConfig() {
    }

    public static String getSwitch() {
        return sSwitch;
    }

    public static void setSwitch(String value) {
        sSwitch = value;
    }
}
