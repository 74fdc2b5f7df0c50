package pl.evdedex.wo.library.preview;

/**
 * A source of preview images.
 */
public interface PreviewProvider {
}
