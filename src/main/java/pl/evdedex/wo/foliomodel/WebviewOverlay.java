package pl.evdedex.wo.foliomodel;

import android.net.Uri;

public class WebviewOverlay {
    public String id = null;
    public Uri uri = null;
}
