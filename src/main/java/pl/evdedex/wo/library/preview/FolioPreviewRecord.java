/*
 * ORMLite table row describing one cached preview image: the folio, orientation and pixel size it
 * was rendered at, a version number and the file holding it.
 */
package pl.evdedex.wo.library.preview;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

import pl.evdedex.wo.model.Orientation;

@DatabaseTable
public class FolioPreviewRecord {
    @DatabaseField(generatedId = true)
    protected int _id;
    /**
     * Width, height, folioId and orientation form a combined unique key, so one row exists per
     * folio, orientation and size.
     */
    @DatabaseField(columnName = "width", uniqueCombo = true)
    protected int width = 0;
    @DatabaseField(columnName = "height", uniqueCombo = true)
    protected int height = 0;
    @DatabaseField(columnName = "folioId", uniqueCombo = true)
    protected String folioId = null;
    @DatabaseField(columnName = "orientation", uniqueCombo = true)
    protected Orientation orientation = null;
    @DatabaseField(columnName = "version")
    protected int version = 0;
    /**
     * Stored as a serialized File object rather than a path string.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    protected File cachedImageFile = null;

    FolioPreviewRecord() {
        // needed by ormlite
    }

    FolioPreviewRecord(String folioId, Orientation orientation, int width, int height, File cachedImageFile) {
        this.folioId = folioId;
        this.orientation = orientation;
        this.width = width;
        this.height = height;
        this.cachedImageFile = cachedImageFile;
    }
}
