/*
 * Opens the application's SQLite database through OrmLite and keeps its schema. onCreate makes one
 * table for each class in TABLES, and onUpgrade drops them all and builds them again, so a version
 * change discards every stored row. A SQLException in either path is rethrown unchecked.
 */
package pl.evdedex.wo.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import pl.evdedex.wo.library.preview.FolioPreviewRecord;
import pl.evdedex.wo.model.Folio;

/**
 * The application's database, with a table for the library's folios and one for the cached
 * previews.
 */
public class ApplicationOpenHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "library.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * onCreate and onUpgrade both walk this array, so a class added here is created and dropped
     * along with the others.
     */
    private static final Class<?>[] TABLES = {Folio.class, FolioPreviewRecord.class};

    public ApplicationOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Nothing in the tables outlives a new version: the library comes again from the server.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // The true argument ignores errors, so a table missing from the old schema does
                // not stop the rebuild.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }
}
