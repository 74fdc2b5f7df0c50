package pl.evdedex.wo.image;

public class RefCountedBitmap {

    public void retain() {
    }

    public void release() {
    }
}
