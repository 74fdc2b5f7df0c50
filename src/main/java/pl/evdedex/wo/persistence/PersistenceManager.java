/*
 * Loads, saves and deletes Folio rows through an OrmLite DAO with String ids, fetched from the
 * shared open helper on each call; each method passes a SQLException on to its caller.
 */
package pl.evdedex.wo.persistence;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.model.Folio;

/**
 * Reads and writes the library's folios.
 */
@Singleton
public class PersistenceManager {
    private final ApplicationOpenHelper _helper;

    @Inject
    public PersistenceManager(ApplicationOpenHelper helper) {
        _helper = helper;
    }

    public List<Folio> loadFolios() throws SQLException {
        return folioDao().queryForAll();
    }

    public void persistFolios(Collection<Folio> folios) throws SQLException {
        Dao<Folio, String> dao = folioDao();
        for (Folio folio : folios) {
            // createOrUpdate inserts a folio with a new id and updates the stored row otherwise; a
            // failure part way leaves the folios before it saved.
            dao.createOrUpdate(folio);
        }
    }

    public void deleteFolio(Folio folio) throws SQLException {
        folioDao().delete(folio);
    }

    private Dao<Folio, String> folioDao() throws SQLException {
        return _helper.getDao(Folio.class);
    }
}
