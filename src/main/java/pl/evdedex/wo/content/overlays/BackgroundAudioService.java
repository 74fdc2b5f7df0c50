package pl.evdedex.wo.content.overlays;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BackgroundAudioService extends Service {

    public static final String PACKAGE_NAME = "pl.evdedex.wo";
    public static final String CLASS_NAME = "pl.evdedex.wo.content.overlays.BackgroundAudioService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
