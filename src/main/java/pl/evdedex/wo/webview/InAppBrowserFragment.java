package pl.evdedex.wo.webview;

import android.app.Fragment;

public class InAppBrowserFragment extends Fragment {

    public InAppBrowserFragment() {
    }
}
