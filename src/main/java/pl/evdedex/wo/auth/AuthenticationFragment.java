package pl.evdedex.wo.auth;

import android.app.DialogFragment;

public class AuthenticationFragment extends DialogFragment {

    public AuthenticationFragment() {
    }
}
