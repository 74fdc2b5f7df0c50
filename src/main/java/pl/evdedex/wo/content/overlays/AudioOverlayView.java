/*
 * A view for one AudioOverlay with no drawing of its own. Its gesture listener claims every down
 * event, so a tap can be confirmed. A confirmed single tap asks MediaUtils to start
 * BackgroundAudioService with ACTION_TOGGLE, passing this view as the AudioPlayable whose overlay
 * is meant.
 */
package pl.evdedex.wo.content.overlays;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.foliomodel.AudioOverlay;
import pl.evdedex.wo.folioview.gesture.OnGestureListener;
import pl.evdedex.wo.utils.MediaUtils;

/**
 * The tap area of an audio overlay: a tap starts or stops its sound in BackgroundAudioService.
 */
@SuppressLint("ViewConstructor")
public class AudioOverlayView extends View implements AudioPlayable {

    private final MediaUtils _mediaUtils;
    private final AudioOverlay _overlay;

    public AudioOverlayView(Context context, AudioOverlay overlay) {
        super(context);
        _overlay = overlay;
        // Fetched from the graph directly, since the view is built with constructor arguments
        // instead of being injected.
        _mediaUtils = MainApplication.getApplication().getApplicationGraph().get(MediaUtils.class);
    }

    @Override
    public AudioOverlay getAudioOverlay() {
        return _overlay;
    }

    public OnGestureListener getGestureListener() {
        return new OnGestureListener.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                // Returning true from onDown keeps the gesture, so onSingleTapConfirmed can
                // follow; false would drop the rest of it.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                _mediaUtils.startBackgroundAudioService(AudioOverlayView.this, BackgroundAudioService.ACTION_TOGGLE);
                return true;
            }
        };
    }
}
