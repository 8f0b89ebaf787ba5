/*
 * Checks AdLoader's delivery on Robolectric's main Looper, which runs posted work only when
 * runMainLooper idles it, so each test can see what arrives before and after a run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    private final AdLoader loader = new AdLoader();
    private final List<Object> received = new ArrayList<>();

    private static void runMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listenerGetsEachItemOnTheMainLooper() {
        loader.setListener(received::add);
        loader.callback("first");
        // callback only posts; nothing arrives until the Looper runs.
        assertTrue(received.isEmpty());
        runMainLooper();
        loader.callback("second");
        runMainLooper();
        assertEquals(Arrays.asList("first", "second"), received);
    }

    @Test
    public void dataReplacedBeforeDeliveryArrivesAsTheNewerValue() {
        loader.setListener(received::add);
        loader.callback("old");
        loader.callback("new");
        runMainLooper();
        // Both posted runnables read callbackData when they run, so the two deliveries both carry
        // "new".
        assertEquals(Arrays.asList("new", "new"), received);
    }

    @Test
    public void withoutListenerTheDeliveryIsDropped() {
        loader.callback("lost");
        runMainLooper();
        loader.setListener(received::add);
        runMainLooper();
        // A delivery that runs with no listener is lost; setting one later does not bring it back.
        assertTrue(received.isEmpty());
    }
}
