/*
 * onCreate stores the instance in a static field, registers a lifecycle tracker, builds the Dagger
 * object graph from ApplicationModule and injects static fields. The static getters serve code
 * that is not injected, and they return null until onCreate has run. CurrentActivityTracker keeps
 * sCurrentActivity as the last resumed activity and clears it only when that same activity pauses.
 */
package pl.evdedex.wo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import dagger.ObjectGraph;

import pl.evdedex.wo.utils.Version;

/**
 * Builds the application's object graph and keeps the application and its resumed activity at
 * hand for code that is not injected.
 */
public class MainApplication extends Application {
    public static final Version VIEWER_VERSION = new Version(1, 0);

    private static MainApplication sApplication;
    private static Activity sCurrentActivity;

    private ObjectGraph _applicationGraph;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        registerActivityLifecycleCallbacks(new CurrentActivityTracker());
        _applicationGraph = ObjectGraph.create(new ApplicationModule(this));
        // Fills the static @Inject fields of the classes that the graph's modules list for static
        // injection.
        _applicationGraph.injectStatics();
    }

    public static MainApplication getApplication() {
        return sApplication;
    }

    public static Context getAppContext() {
        return sApplication;
    }

    /**
     * @return the resumed activity, or null while none is resumed
     */
    public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }

    public static String getResourceString(int id) {
        // Relies on onCreate having set sApplication; called before that, it throws a
        // NullPointerException.
        return sApplication.getString(id);
    }

    public ObjectGraph getApplicationGraph() {
        return _applicationGraph;
    }

    private static class CurrentActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            sCurrentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Compared first, so a late pause of activity A does not clear B after B has resumed.
            if (sCurrentActivity == activity) {
                sCurrentActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
