/*
 * The library's one shared background executor.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

    /**
     * Created once when the class loads, so every caller shares one executor.
     */
    private static final ThreadPool sInstance = new ThreadPool();

    /**
     * Creates threads on demand and reuses idle ones.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {
        return sInstance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
