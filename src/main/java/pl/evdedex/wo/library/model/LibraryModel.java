/*
 * Holds the library's folios in a signaling map keyed by folio id, filled once from the
 * persistence manager when the model is made and written back by persist. Operations add and
 * remove folios while holding the map's lock. persist copies the values under that lock and writes
 * the copy after releasing it, so the database write does not hold up other map changes. As an
 * Operation owner, it records the current state-changing operation and dispatches a property
 * change each time that is set.
 */
package pl.evdedex.wo.library.model;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.library.operation.Operation;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.PropertyChange;
import pl.evdedex.wo.persistence.PersistenceManager;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.signal.SignalFactory;
import pl.evdedex.wo.signal.collection.SignalingHashMap;
import pl.evdedex.wo.signal.collection.SignalingMap;
import pl.evdedex.wo.utils.ModificationKey;

/**
 * The library's folios by id, loaded from the database when the model is made. A library-wide
 * operation (update, sign-out) is its current state-changing operation while it runs; they are not
 * made to wait for each other.
 */
@Singleton
public class LibraryModel implements Operation.Owner {
    private final PersistenceManager _persistenceManager;
    private final SignalingHashMap<String, Folio> _folios = new SignalingHashMap<String, Folio>();
    private final SignalFactory.SignalImpl<List<PropertyChange<LibraryModel>>> _changedSignal;
    /**
     * Volatile because Operation.run sets it on the worker thread while other threads read it
     * without locking.
     */
    private volatile Operation<?> _currentStateChangingOperation = null;

    @Inject
    public LibraryModel(SignalFactory signalFactory, PersistenceManager persistenceManager) {
        _persistenceManager = persistenceManager;
        _changedSignal = signalFactory.createSignal();
        try {
            for (Folio folio : persistenceManager.loadFolios()) {
                _folios.put(folio.getId(), folio);
            }
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.LIBRARY, e, "Cannot load the library");
        }
    }

    public SignalingMap<String, Folio> getFolios() {
        return _folios;
    }

    public Signal<List<PropertyChange<LibraryModel>>> getChangedSignal() {
        return _changedSignal;
    }

    /**
     * The key is not read here; a folio replaces any folio already stored under the same id.
     */
    public void addFolios(ModificationKey key, List<Folio> folios) {
        synchronized (_folios) {
            for (Folio folio : folios) {
                _folios.put(folio.getId(), folio);
            }
        }
    }

    /**
     * Ids that are not in the map are skipped without error.
     */
    public void removeFolios(ModificationKey key, List<Folio> folios) {
        synchronized (_folios) {
            for (Folio folio : folios) {
                _folios.remove(folio.getId());
            }
        }
    }

    /**
     * Writes every folio of the library to the database.
     */
    public void persist() throws SQLException {
        List<Folio> folios;
        synchronized (_folios) {
            // The snapshot is taken under the lock so the database write sees a consistent set
            // even if operations add or remove folios meanwhile.
            folios = new ArrayList<Folio>(_folios.values());
        }
        _persistenceManager.persistFolios(folios);
    }

    @Override
    public Operation<?> getCurrentStateChangingOperation() {
        return _currentStateChangingOperation;
    }

    @Override
    public void setCurrentStateChangingOperation(Operation<?> operation) {
        _currentStateChangingOperation = operation;
        // Dispatched on every set, including the reset to null when an operation ends, so
        // listeners see both the start and the end.
        _changedSignal.dispatch(Collections.singletonList(new PropertyChange<LibraryModel>(this, "currentStateChangingOperation")));
    }
}
