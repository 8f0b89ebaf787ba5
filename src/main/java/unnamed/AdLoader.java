/*
 * Hands callback data to its listener on the main thread: callback stores the data and posts a
 * CallbackRunnable, which reads the listener and the data when it runs.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class AdLoader {

    /**
     * Receives the data of a callback on the main thread.
     */
    public interface Listener {
        void onCallback(Object data);
    }

    Listener listener;

    Object callbackData;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Stores the data and posts its delivery to the main thread; data replaced before the delivery
     * runs arrives as the newer value.
     */
    public void callback(Object data) {
        this.callbackData = data;
        handler.post(new CallbackRunnable(this));
    }
}
