package pl.evdedex.wo.folioview;

import android.app.Activity;

public class FolioActivity extends Activity {
    /**
     * The id of the installed folio to open.
     */
    public static final String EXTRA_FOLIO_ID = "folioId";
}
