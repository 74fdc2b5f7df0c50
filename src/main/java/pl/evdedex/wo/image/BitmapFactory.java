package pl.evdedex.wo.image;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.utils.factories.StreamFactory;

@Singleton
public class BitmapFactory {

    @Inject
    static StreamFactory sStreamFactory;

    @Inject
    public BitmapFactory() {
    }
}
