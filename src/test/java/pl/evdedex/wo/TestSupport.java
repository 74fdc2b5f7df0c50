package pl.evdedex.wo;

import org.robolectric.shadows.ShadowLooper;

import pl.evdedex.wo.library.operation.OperationManager;

/**
 * Waits for the app's background work in tests.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static <T> T get(Class<T> type) {
        return MainApplication.getApplication().getApplicationGraph().get(type);
    }

    /**
     * Runs the main looper until no operation is left, at most 20 seconds.
     */
    public static void awaitOperations() throws InterruptedException {
        OperationManager manager = get(OperationManager.class);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            synchronized (manager.getCurrentOperations()) {
                if (manager.getCurrentOperations().isEmpty()) {
                    break;
                }
            }
            Thread.sleep(20);
        }
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }
}
