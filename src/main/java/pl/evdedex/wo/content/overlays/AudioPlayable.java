/*
 * Lets a view name the AudioOverlay whose sound it plays.
 */
package pl.evdedex.wo.content.overlays;

import pl.evdedex.wo.foliomodel.AudioOverlay;

public interface AudioPlayable {

    AudioOverlay getAudioOverlay();
}
