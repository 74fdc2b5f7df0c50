package pl.evdedex.wo.image;

import android.graphics.Bitmap;

/**
 * A bitmap shared by several holders. It starts with one reference, for whoever made it; each
 * holder retains it and releases it when done, and the last release recycles the bitmap.
 */
public class RefCountedBitmap {
    private final Bitmap _bitmap;
    private int _references = 1;

    public RefCountedBitmap(Bitmap bitmap) {
        _bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return _bitmap;
    }

    public synchronized void retain() {
        _references++;
    }

    public synchronized void release() {
        if (--_references == 0) {
            _bitmap.recycle();
        }
    }
}
