/*
 * Reads file data through the statically injected StreamFactory and hands bytes or streams to
 * Android's decoder. The caller owns what comes back and must release it when done.
 */
package pl.evdedex.wo.image;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.utils.factories.StreamFactory;

/**
 * Decodes images into RefCountedBitmaps, each with one reference for the caller; null when the
 * data is no image.
 */
@Singleton
public class BitmapFactory {

    /**
     * This field is static, so it is set by static injection, which must happen before decodeFile
     * is called.
     */
    @Inject
    static StreamFactory sStreamFactory;

    @Inject
    public BitmapFactory() {
    }

    public RefCountedBitmap decodeByteArray(byte[] data) {
        return wrap(android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length));
    }

    public RefCountedBitmap decodeFile(File file) throws IOException {
        // The stream is closed in finally even when decoding throws. An IOException from opening
        // or closing the stream reaches the caller.
        InputStream stream = sStreamFactory.createFileInputStream(file);
        try {
            return wrap(android.graphics.BitmapFactory.decodeStream(stream));
        } finally {
            stream.close();
        }
    }

    private static RefCountedBitmap wrap(android.graphics.Bitmap bitmap) {
        // Android's decoder returns null for data it cannot decode; that null is passed on instead
        // of wrapped.
        return bitmap == null ? null : new RefCountedBitmap(bitmap);
    }
}
