package pl.evdedex.wo;

import android.app.Fragment;

public class NativeLibraryFragment extends Fragment {

    public NativeLibraryFragment() {
    }
}
