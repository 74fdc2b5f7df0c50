/*
 * Smoke tests of the app after start-up. They check that the launcher shows the library fragment
 * with a sign-in menu, and that the Dagger graph hands out the module's bindings, which are
 * reached through its linker. They also check file sizes formatted with the unit strings, and
 * settings read from the shipped settings file and changed at run time.
 */
package pl.evdedex.wo;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.lang.reflect.Field;
import java.util.concurrent.ScheduledExecutorService;

import pl.evdedex.wo.auth.AuthenticationProvider;
import pl.evdedex.wo.configuration.SettingsService;
import pl.evdedex.wo.content.overlays.AnimatorSetFactory;
import pl.evdedex.wo.entitlement.EntitlementService;
import pl.evdedex.wo.jsapi.JsApiMediator;
import pl.evdedex.wo.library.operation.DownloadManager;
import pl.evdedex.wo.library.operation.StackDownloadManager;
import pl.evdedex.wo.persistence.ApplicationOpenHelper;
import pl.evdedex.wo.utils.ExternalIntentHandler;
import pl.evdedex.wo.utils.FileUtils;
import pl.evdedex.wo.webview.DpsWebViewClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartTest extends TestSupport {

    @Test
    public void launcherShowsTheLibraryWithSignIn() {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        assertNotNull(activity.getFragmentManager().findFragmentById(R.id.library_content));
        // MainApplication records the activity that is running, and after setup that must be the
        // library.
        assertSame(activity, MainApplication.getCurrentActivity());
        RoboMenu menu = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        // Each test starts with a new application and no session, so the first menu item must
        // offer sign-in.
        assertEquals("Sign in", menu.getItem(0).getTitle().toString());
    }

    /**
     * Only the types of the module's injects list can be asked of the graph by name, so the
     * bindings are requested from its linker as an injected class would request them.
     */
    private static Object fromGraph(ObjectGraph graph, Class<?> type) throws Exception {
        // Reads the private field named "linker" from the ObjectGraph by reflection, so this
        // depends on that internal name.
        Field field = graph.getClass().getDeclaredField("linker");
        field.setAccessible(true);
        Linker linker = (Linker) field.get(graph);
        // A first request can give null or an unlinked binding. linkRequested then links the
        // queued requests, and the second request returns a binding whose get() can be called.
        // StartTest.class is passed as the class that asks for it.
        synchronized (linker) {
            Binding<?> binding = linker.requestBinding(type.getName(), StartTest.class);
            if (binding == null || !binding.isLinked()) {
                linker.linkRequested();
                binding = linker.requestBinding(type.getName(), StartTest.class);
            }
            return binding.get();
        }
    }

    @Test
    public void graphHandsOutTheModuleBindingsAndInjectsByHand() throws Exception {
        MainApplication app = MainApplication.getApplication();
        ObjectGraph graph = app.getApplicationGraph();
        // Application and Context both resolve to the same MainApplication instance.
        assertSame(app, fromGraph(graph, Application.class));
        assertSame(app, fromGraph(graph, Context.class));
        assertSame(app.getResources(), fromGraph(graph, Resources.class));
        assertSame(graph, fromGraph(graph, ObjectGraph.class));
        assertTrue(((ApplicationOpenHelper) fromGraph(graph, ApplicationOpenHelper.class)).isOpen());
        assertTrue(fromGraph(graph, DownloadManager.class) instanceof StackDownloadManager);
        assertNotNull(fromGraph(graph, AnimatorSetFactory.class));
        assertNotNull(fromGraph(graph, ConnectivityManager.class));
        // With the content viewer off (see settingsComeFromTheShippedFile), AuthenticationProvider
        // is bound to the very EntitlementService instance the graph hands out.
        assertSame(graph.get(EntitlementService.class), fromGraph(graph, AuthenticationProvider.class));
        assertSame(ImageLoader.getInstance(), fromGraph(graph, ImageLoader.class));
        assertTrue(ImageLoader.getInstance().isInited());
        // Two requests give the same executor, so that binding is a single shared instance.
        assertSame(fromGraph(graph, ScheduledExecutorService.class), fromGraph(graph, ScheduledExecutorService.class));

        // These three are built by hand, and the test only checks that their constructors run
        // without throwing.
        new JsApiMediator(new WebView(app));
        new DpsWebViewClient();
        assertNotNull(new ExternalIntentHandler());
    }

    @Test
    public void fileSizeUsesTheUnitStrings() {
        FileUtils fileUtils = TestSupport.get(FileUtils.class);
        // 1536 bytes divided by 1024 gives 1.5, shown as "1.5" with the KB unit string. 1000 stays
        // below one KB, so it keeps the "bytes" unit.
        assertEquals("1.5", fileUtils.getReadableFileSize(1536).first);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.file_size_kb), fileUtils.getReadableFileSize(1536).second);
        assertEquals("KB", fileUtils.getReadableFileSize(1536).second);
        assertEquals("bytes", fileUtils.getReadableFileSize(1000).second);
    }

    @Test
    public void settingsComeFromTheShippedFile() {
        SettingsService settings = TestSupport.get(SettingsService.class);
        // These are the shipped file's values: the distribution endpoint, version 2 and an empty
        // HtmlLibrary. An empty HtmlLibrary is what makes the library native.
        assertEquals("http://localhost:8094/distribution", settings.getString("Endpoints/Distribution"));
        assertEquals(2, settings.getInteger("Endpoints/DirectEntitlementVersion"));
        assertEquals("", settings.getString("Library/HtmlLibrary"));
        assertEquals(false, settings.isAdobeContentViewer());
        // The value is set as a string, and getInteger parses it back, so "1" reads as 1.
        settings.setString("Endpoints/DirectEntitlementVersion", "1");
        assertEquals(1, settings.getInteger("Endpoints/DirectEntitlementVersion"));
    }
}
