/*
 * Wraps the system audio service for media-button handling and background playback. One
 * AudioManager, taken from the application context at construction, is shared by every method.
 * registerRemoteControlClient first registers the receiver for media buttons, then builds a client
 * whose pending intent broadcasts media-button events to that same receiver class.
 */
package pl.evdedex.wo.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.content.overlays.AudioPlayable;
import pl.evdedex.wo.content.overlays.BackgroundAudioService;

@Singleton
public class MediaUtils {

    private final AudioManager _audioManager;

    @Inject
    public MediaUtils() {
        _audioManager = (AudioManager) MainApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void registerMediaButtonEventReceiver(BroadcastReceiver receiver) {
        // Only the receiver's runtime class and this app's package name are used; the receiver
        // instance itself is not registered.
        ComponentName remoteComponentName = new ComponentName(MainApplication.getAppContext().getPackageName(), receiver.getClass().getName());
        _audioManager.registerMediaButtonEventReceiver(remoteComponentName);
    }

    public RemoteControlClient registerRemoteControlClient(BroadcastReceiver receiver) {

        registerMediaButtonEventReceiver(receiver);

        ComponentName remoteComponentName = new ComponentName(MainApplication.getAppContext().getPackageName(), receiver.getClass().getName());

        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setComponent(remoteComponentName);
        // With request code 0 and no flags, repeated calls for the same receiver class resolve to
        // the same pending intent.
        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, intent, 0);

        RemoteControlClient remoteControlClient = new RemoteControlClient(mediaPendingIntent);
        _audioManager.registerRemoteControlClient(remoteControlClient);

        // Only the play, pause and stop keys are advertised to the remote control.
        remoteControlClient
                .setTransportControlFlags(
                        RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                                RemoteControlClient.FLAG_KEY_MEDIA_STOP);

        return remoteControlClient;
    }

    public void unregisterRemoteControlClient(RemoteControlClient remoteControlClient) {
        _audioManager.unregisterRemoteControlClient(remoteControlClient);
    }

    public AudioManager getAudioManager() {
        return _audioManager;
    }

    /**
     * Returns a new player on each call, owned by the caller.
     */
    public MediaPlayer getMediaPlayer() {
        return new MediaPlayer();
    }

    public void startBackgroundAudioService(AudioPlayable playable, String command) {
        Intent intent = new Intent(command);
        // The overlay uri goes through String.valueOf, so a null uri is sent as the text "null".
        intent.putExtra("playable_uri", String.valueOf(playable.getAudioOverlay().uri));
        intent.setClassName(BackgroundAudioService.PACKAGE_NAME, BackgroundAudioService.CLASS_NAME);
        MainApplication.getAppContext().startService(intent);
    }
}
