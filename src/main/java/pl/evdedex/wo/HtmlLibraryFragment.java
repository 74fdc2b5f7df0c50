package pl.evdedex.wo;

import android.app.Fragment;

public class HtmlLibraryFragment extends Fragment {

    public HtmlLibraryFragment() {
    }
}
