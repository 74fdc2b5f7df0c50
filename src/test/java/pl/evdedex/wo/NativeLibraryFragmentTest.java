package pl.evdedex.wo;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pl.evdedex.wo.configuration.SettingsService;
import pl.evdedex.wo.library.CoverGridView;
import pl.evdedex.wo.library.CoverView;
import pl.evdedex.wo.library.operation.FolioDownload;
import pl.evdedex.wo.library.operation.Operation;
import pl.evdedex.wo.library.operation.OperationManager;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.stubs.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeLibraryFragmentTest extends TestSupport {
    private StandInServer _server;

    @Before
    public void setUp() throws Exception {
        // The server is opened with port 0 rather than StandInServer.DEFAULT_PORT, and the
        // endpoint is built from baseUrl(), so the test does not rely on a fixed port.
        _server = new StandInServer(new File("stubs/data"), 0);
        TestSupport.get(SettingsService.class).setString("Endpoints/Distribution", _server.baseUrl() + "/distribution");
    }

    @After
    public void tearDown() {
        _server.stop();
    }

    /**
     * Checks the condition before each round, so a condition that is already true returns at once.
     * Otherwise it runs 20 ms of main-looper time and sleeps 20 ms of real time, so that
     * background threads can post their results. The assertion fails with "timed out" once 20000
     * ms have passed.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Reads the folio ids in child order. Each child is cast to CoverView, so any other kind of
     * child would throw ClassCastException.
     */
    private static List<String> shownIds(CoverGridView grid) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ids.add(((CoverView) grid.getChildAt(i)).getFolio().getId());
        }
        return ids;
    }

    private static ImageView preview(CoverGridView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.cover_preview);
    }

    @Test
    public void gridShowsFilteredFoliosWithTheirPreviewsAndStartsDownloads() throws Exception {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        TestSupport.awaitOperations();
        final CoverGridView grid = activity.findViewById(R.id.cover_grid);
        await(() -> grid.getChildCount() == 3 && preview(grid, 1).getDrawable() instanceof BitmapDrawable
                && preview(grid, 2).getDrawable() instanceof BitmapDrawable);
        assertEquals(List.of("wo-2026-03", "wo-2026-02", "wo-2026-01"), shownIds(grid));
        BitmapDrawable february = (BitmapDrawable) preview(grid, 1).getDrawable();
        // The February preview is 120 pixels wide, and the pixel at (60, 80) lies inside it.
        assertEquals(120, february.getBitmap().getWidth());
        assertEquals(Color.rgb(40, 60, 200), february.getBitmap().getPixel(60, 80));
        assertEquals(Color.rgb(200, 40, 40), ((BitmapDrawable) preview(grid, 2).getDrawable()).getBitmap().getPixel(5, 5));
        assertFalse(preview(grid, 0).getDrawable() instanceof BitmapDrawable);
        // The newest issue, which shows no bitmap, must still have been logged under the
        // PREVIEW_IMAGES tag.
        assertTrue(ShadowLog.getLogsForTag("PREVIEW_IMAGES").stream().anyMatch(log -> log.msg.contains("wo-2026-03")));

        EditText filter = activity.findViewById(R.id.library_filter);
        // "february" matches wo-2026-02 although its number reads "February 2026", and
        // "ISSUE.2026.01" matches the product id pl.evdedex.wo.issue.2026.01. The filter therefore
        // ignores case and also looks at product ids.
        filter.setText("february");
        await(() -> shownIds(grid).equals(List.of("wo-2026-02")));
        filter.setText("ISSUE.2026.01");
        await(() -> shownIds(grid).equals(List.of("wo-2026-01")));

        final List<Operation<?>> started = new ArrayList<Operation<?>>();
        // The handler is added before the click. started.get(0) is read right after performClick
        // with no waiting, so the add signal must fire inside the click.
        TestSupport.get(OperationManager.class).getCurrentOperations().getAddSignal().add(new Signal.Handler<List<Operation<?>>>() {
            @Override
            public void onDispatch(List<Operation<?>> operations) {
                started.addAll(operations);
            }
        });
        grid.getChildAt(0).performClick();
        assertTrue(started.get(0) instanceof FolioDownload);
    }
}
