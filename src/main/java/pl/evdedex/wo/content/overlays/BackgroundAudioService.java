/*
 * Each start command first stops any current playback. It then starts the URI only for
 * ACTION_TOGGLE when that URI was not the one playing. Toggling the playing overlay therefore
 * stops it, and toggling another switches to the new sound. With nothing playing afterwards, the
 * service stops itself. While playing, a RemoteControlClient is registered and set to playing, and
 * MediaButtonReceiver turns media stop, pause or play/pause into ACTION_STOP. _player, _playingUri
 * and _remoteControlClient are set together after a successful start and cleared together in
 * stopPlayback.
 */
package pl.evdedex.wo.content.overlays;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.IBinder;
import android.view.KeyEvent;

import javax.inject.Inject;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.utils.MediaUtils;

/**
 * Plays an audio overlay's sound (extra "playable_uri") while the media buttons can stop it.
 * ACTION_TOGGLE starts that sound or stops it when it is playing; ACTION_STOP stops.
 */
public class BackgroundAudioService extends Service {

    /**
     * MediaButtonReceiver uses these to address this service by explicit component name.
     */
    public static final String PACKAGE_NAME = "pl.evdedex.wo";
    public static final String CLASS_NAME = "pl.evdedex.wo.content.overlays.BackgroundAudioService";
    public static final String ACTION_TOGGLE = "pl.evdedex.wo.audio.TOGGLE";
    public static final String ACTION_STOP = "pl.evdedex.wo.audio.STOP";

    @Inject
    MediaUtils _mediaUtils;

    MediaPlayer _player;
    RemoteControlClient _remoteControlClient;
    private String _playingUri;

    @Override
    public void onCreate() {
        super.onCreate();
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives no URI and ends up as a plain stop.
        String uri = intent == null ? null : intent.getStringExtra("playable_uri");
        // Example: while "a" plays, a toggle of "a" gives true, so it is stopped and not
        // restarted. A toggle of "b" gives false, so "a" stops and "b" starts.
        boolean wasPlaying = uri != null && uri.equals(_playingUri);
        // Stopping always comes first, so ACTION_STOP, or any action other than a toggle of a new
        // URI, just ends playback.
        stopPlayback();
        if (intent != null && ACTION_TOGGLE.equals(intent.getAction()) && !wasPlaying && uri != null) {
            startPlayback(uri);
        }
        // _player is null when nothing was started or preparing failed, so the service does not
        // stay running idle.
        if (_player == null) {
            stopSelf();
        }
        // If the process is killed, the system does not recreate the service for this command.
        return START_NOT_STICKY;
    }

    private void startPlayback(String uri) {
        MediaPlayer player = _mediaUtils.getMediaPlayer();
        try {
            player.setDataSource(this, Uri.parse(uri));
            player.prepare();
        } catch (Exception e) {
            DpsLog.e(DpsLogCategory.WEBVIEW, e, "Cannot play %s", uri);
            player.release();
            return;
        }
        // At the end of the sound, playback is released and the service stops itself.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayback();
                stopSelf();
            }
        });
        player.start();
        // The fields are set only after start succeeded, which keeps the three of them consistent.
        _player = player;
        _playingUri = uri;
        _remoteControlClient = _mediaUtils.registerRemoteControlClient(new MediaButtonReceiver());
        _remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
    }

    private void stopPlayback() {
        if (_player != null) {
            _player.release();
            _player = null;
            _playingUri = null;
            _mediaUtils.unregisterRemoteControlClient(_remoteControlClient);
            // The media-button receiver component is unregistered as well, so button presses no
            // longer reach MediaButtonReceiver once playback ends.
            _mediaUtils.getAudioManager().unregisterMediaButtonEventReceiver(new ComponentName(this, MediaButtonReceiver.class));
            _remoteControlClient = null;
        }
    }

    @Override
    public void onDestroy() {
        stopPlayback();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Stops playback on a media-button stop, pause or play/pause.
     */
    public static class MediaButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only ACTION_DOWN counts, so one press sends one stop rather than one for down and
            // one for up. Other keys are ignored.
            if (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                    && (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STOP || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE
                    || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
                // An explicit class name makes the intent reach this service. The service stops
                // playback and then itself, because nothing plays afterwards.
                context.startService(new Intent(ACTION_STOP).setClassName(PACKAGE_NAME, CLASS_NAME));
            }
        }
    }
}
