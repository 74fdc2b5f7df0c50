package pl.evdedex.wo.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CoverView extends FrameLayout {

    public CoverView(Context context) {
        super(context);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
