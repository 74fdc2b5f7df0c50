package pl.evdedex.wo.foliomodel;

import android.net.Uri;

public class AudioOverlay {
    public Uri uri = null;
}
