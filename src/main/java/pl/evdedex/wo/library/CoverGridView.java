package pl.evdedex.wo.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CoverGridView extends GridView {

    public CoverGridView(Context context) {
        super(context);
    }

    public CoverGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
