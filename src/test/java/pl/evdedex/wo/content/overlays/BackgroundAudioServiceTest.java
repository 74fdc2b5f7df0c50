/*
 * Tests the audio overlay in an installed folio. A tap must start BackgroundAudioService with
 * ACTION_TOGGLE and the sound's URI. The test registers media info for that URI with
 * ShadowMediaPlayer, builds the service and feeds it start commands by hand. A toggle plays the
 * sound and a second toggle releases the player and remote control client. A media-stop key goes
 * through MediaButtonReceiver as ACTION_STOP.
 */
package pl.evdedex.wo.content.overlays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import pl.evdedex.wo.TestSupport;
import pl.evdedex.wo.folioview.FolioActivity;
import pl.evdedex.wo.folioview.controller.NavigationController;
import pl.evdedex.wo.stubs.StandInServer;
import pl.evdedex.wo.webview.FolioViewerTest;

public class BackgroundAudioServiceTest extends TestSupport {

    @Test
    public void tapPlaysTheSoundAndSecondTapOrMediaStopStopsIt() throws Exception {
        StandInServer server = FolioViewerTest.library();
        try {
            Application app = RuntimeEnvironment.getApplication();
            FolioViewerTest.install("wo-2026-01");
            FolioActivity activity = FolioViewerTest.open("wo-2026-01").get();
            // Goes to the gallery article, where the tap point (50, 40) hits the overlay.
            TestSupport.get(NavigationController.class).handleNavToUri(Uri.parse("navto://gallery"));

            FolioViewerTest.tap(activity, 50, 40);
            Intent toggle = shadowOf(app).getNextStartedService();
            assertEquals(BackgroundAudioService.ACTION_TOGGLE, toggle.getAction());
            String uri = toggle.getStringExtra("playable_uri");
            assertTrue(uri, uri.endsWith("wo-2026-01/gallery/chime.wav"));
            // ShadowMediaPlayer can only prepare a data source that has media info. Here that is
            // 60000 ms of length and a preparation delay of 0.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(uri)), new ShadowMediaPlayer.MediaInfo(60000, 0));
            BackgroundAudioService service = Robolectric.buildService(BackgroundAudioService.class, toggle).create().get();

            // Start ids 1 to 4 go up with each command, as the system would hand them out.
            service.onStartCommand(toggle, 0, 1);
            assertTrue(service._player.isPlaying());
            assertNotNull(service._remoteControlClient);
            FolioViewerTest.tap(activity, 50, 40);
            // The second tap sends another toggle, which stops playback and drops both the player
            // and the remote control client.
            service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
            assertNull(service._player);
            assertNull(service._remoteControlClient);

            service.onStartCommand(toggle, 0, 3);
            assertTrue(service._player.isPlaying());
            // The receiver does not stop playback itself. It starts the service with ACTION_STOP,
            // which is then delivered by hand.
            new BackgroundAudioService.MediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP)));
            Intent stop = shadowOf(app).getNextStartedService();
            assertEquals(BackgroundAudioService.ACTION_STOP, stop.getAction());
            service.onStartCommand(stop, 0, 4);
            assertNull(service._player);
        } finally {
            server.stop();
        }
    }
}
