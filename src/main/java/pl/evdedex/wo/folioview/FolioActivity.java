package pl.evdedex.wo.folioview;

import android.app.Activity;

public class FolioActivity extends Activity {
}
