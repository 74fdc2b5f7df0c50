package pl.evdedex.wo;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import pl.evdedex.wo.library.operation.OperationManager;

/**
 * The base of the tests: each runs in a new application under Robolectric, with a database of its
 * own, and may wait for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    /**
     * OrmLite keeps its helper in a static field that outlives the test's application.
     */
    @After
    public void releaseDatabase() {
        OpenHelperManager.releaseHelper();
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
