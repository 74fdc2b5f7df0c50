/*
 * Web overlay data: its id, source URI and area in the article.
 */
package pl.evdedex.wo.foliomodel;

import android.graphics.Rect;
import android.net.Uri;

public class WebviewOverlay {
    public String id = null;
    public Uri uri = null;
    public Rect bounds = null;
}
