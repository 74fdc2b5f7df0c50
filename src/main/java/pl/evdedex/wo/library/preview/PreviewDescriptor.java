/*
 * Serves as a value key for one preview. Two descriptors are equal when they hold the same folio
 * object, the same orientation and equal dimensions, and hashCode combines those same three. The
 * constructor sets only the width, so the height stays 0 until it is assigned. The fields are
 * public and can be changed, and changing one while the descriptor keys a hash map changes its
 * hash.
 */
package pl.evdedex.wo.library.preview;

import com.google.common.base.Objects;

import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.Orientation;

/**
 * Names one preview image: a folio's cover in one orientation at one size.
 */
public class PreviewDescriptor {
    public Folio folio = null;
    public Orientation orientation = null;
    public Dimensions dimensions = new Dimensions();

    public PreviewDescriptor(Folio folio, Orientation orientation, int width) {
        this.folio = folio;
        this.orientation = orientation;
        dimensions.width = width;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PreviewDescriptor)) {
            return false;
        }
        PreviewDescriptor other = (PreviewDescriptor) obj;
        // Folio does not override equals, so folios match only when they are the same object, not
        // when they share an id.
        return Objects.equal(folio, other.folio)
                && orientation == other.orientation
                && Objects.equal(dimensions, other.dimensions);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(folio, orientation, dimensions);
    }

    @Override
    public String toString() {
        // A null folio prints as "null". With no height set, the result reads like "f1 PORTRAIT
        // 300x0".
        return (folio == null ? null : folio.getId()) + " " + orientation + " " + dimensions.width + "x" + dimensions.height;
    }

    public static class Dimensions {
        public int width = 0;
        public int height = 0;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Dimensions)) {
                return false;
            }
            Dimensions other = (Dimensions) obj;
            return width == other.width && height == other.height;
        }

        @Override
        public int hashCode() {
            // For example, width 300 and height 0 give 9300, and equal dimensions always give
            // equal hashes.
            return 31 * width + height;
        }
    }
}
