/*
 * Picks the library fragment on a fresh creation only: the HTML library when the
 * Library/HtmlLibrary setting is non-empty, the native grid otherwise. From onCreate until
 * onDestroy it listens to the authentication signal, which rebuilds the menu and runs a
 * LibraryUpdate after a sign-in. A LibraryUpdate operation also starts on every onStart. The menu
 * always holds exactly one action, chosen from the current state. Sign-in opens
 * AuthenticationFragment, and sign-out starts a SignOut operation through OperationManager.
 */
package pl.evdedex.wo;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.common.base.Strings;

import javax.inject.Inject;

import pl.evdedex.wo.auth.AuthenticationFragment;
import pl.evdedex.wo.auth.AuthenticationProvider;
import pl.evdedex.wo.configuration.SettingsService;
import pl.evdedex.wo.library.operation.LibraryUpdate;
import pl.evdedex.wo.library.operation.OperationFactory;
import pl.evdedex.wo.library.operation.OperationManager;
import pl.evdedex.wo.library.operation.SignOut;
import pl.evdedex.wo.signal.Signal;

/**
 * The launcher: shows the library, as the publisher's HTML page when the setting
 * Library/HtmlLibrary names one and as a native cover grid otherwise, and keeps it up to date.
 */
public class LibraryActivity extends Activity {
    /**
     * Item ids that let onOptionsItemSelected tell the two menu actions apart.
     */
    private static final int MENU_SIGN_IN = 1;
    private static final int MENU_SIGN_OUT = 2;

    @Inject
    SettingsService _settingsService;

    @Inject
    OperationFactory _operationFactory;

    @Inject
    OperationManager _operationManager;

    @Inject
    AuthenticationProvider _authenticationProvider;

    /**
     * A sign-in brings new entitlements, so the library is updated after it.
     */
    private final Signal.Handler<Boolean> _authenticationChangedHandler = new Signal.Handler<Boolean>() {
        @Override
        public void onDispatch(final Boolean isAuthenticated) {
            // Menu invalidation belongs on the UI thread; runOnUiThread runs the block at once
            // when already there and posts it otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invalidateOptionsMenu();
                    // A sign-out (false) only refreshes the menu; only a sign-in starts an update.
                    if (isAuthenticated) {
                        runLibraryUpdate();
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getApplication().getApplicationGraph().inject(this);
        setContentView(R.layout.library_activity);
        // savedInstanceState is null only on a fresh start. After recreation the fragment manager
        // restores the fragment it already holds, and adding another would put a second library
        // into library_content.
        if (savedInstanceState == null) {
            Fragment library = Strings.isNullOrEmpty(_settingsService.getString("Library/HtmlLibrary"))
                    ? new NativeLibraryFragment() : new HtmlLibraryFragment();
            getFragmentManager().beginTransaction().add(R.id.library_content, library).commit();
        }
        // Paired with the removal in onDestroy, so the signal holds this activity's handler only
        // while the activity exists.
        _authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the activity refreshes the library too.
        runLibraryUpdate();
    }

    @Override
    protected void onDestroy() {
        _authenticationProvider.getAuthenticationChangedSignal().remove(_authenticationChangedHandler);
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu runs on every invalidation. Without clearing, a sign-in followed by
        // a sign-out would leave both the sign-out and sign-in items in the menu.
        menu.clear();
        if (_authenticationProvider.isAuthenticated()) {
            menu.add(Menu.NONE, MENU_SIGN_OUT, Menu.NONE, R.string.sign_out).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menu.add(Menu.NONE, MENU_SIGN_IN, Menu.NONE, R.string.sign_in).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        // Returning true keeps the menu shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SIGN_IN) {
            showAuthentication();
            return true;
        } else if (item.getItemId() == MENU_SIGN_OUT) {
            // Only starts the factory-made SignOut operation; the menu is not changed here.
            _operationManager.start(_operationFactory.createOperation(SignOut.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showAuthentication() {
        // The dialog is shown under its class's simple name as the fragment tag.
        new AuthenticationFragment().show(getFragmentManager(), AuthenticationFragment.class.getSimpleName());
    }

    private void runLibraryUpdate() {
        _operationManager.start(_operationFactory.createOperation(LibraryUpdate.class));
    }
}
