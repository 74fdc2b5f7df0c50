/*
 * Maps one folio to an ORMLite row and holds the static helpers that static injection fills in.
 * updateWith compares and writes fields under the folio's monitor, then dispatches the changed
 * names after releasing it. The change signal is created lazily on first use and is shared by
 * updateWith, by setCurrentStateChangingOperation and by listeners. The folio's content lives in a
 * directory named by its id under the app's private "folios" directory, and unpersist removes the
 * row before that directory.
 */
package pl.evdedex.wo.model;

import android.content.Context;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.library.operation.BaseFolioDownload;
import pl.evdedex.wo.library.operation.Operation;
import pl.evdedex.wo.model.vo.FolioDescriptor;
import pl.evdedex.wo.persistence.PersistenceManager;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.signal.SignalFactory;
import pl.evdedex.wo.utils.FileUtils;
import pl.evdedex.wo.utils.FolioDescriptorUtils;
import pl.evdedex.wo.utils.ModificationKey;

/**
 * One folio of the library, kept in the database. Changes come through updateWith, and each one
 * dispatches the names of the properties that changed.
 */
@DatabaseTable
public class Folio implements Operation.Owner {
    /**
     * Static fields must be injected before any folio dispatches a change, checks isStage or is
     * unpersisted, because those paths use these fields.
     */
    @Inject
    static SignalFactory sSignalFactory;

    @Inject
    static FolioDescriptorUtils sFolioDescriptorUtils;

    @Inject
    static PersistenceManager sPersistenceManager;

    @Inject
    static FileUtils sFileUtils;

    /**
     * id = true makes the id the primary key. ORMLite fills every annotated field through the
     * no-argument constructor.
     */
    @DatabaseField(id = true)
    private String _id;
    @DatabaseField
    private String _productId;
    @DatabaseField
    private String _magazineTitle;
    @DatabaseField
    private String _folioNumber;
    @DatabaseField
    private Date _date;
    @DatabaseField
    private String _price;
    @DatabaseField
    private boolean _free;
    @DatabaseField
    private String _subpath;
    @DatabaseField
    private String _entitlementType;
    @DatabaseField
    private String _subscriberId;
    @DatabaseField
    private String _subscriberType;
    @DatabaseField
    private boolean _installed;

    /**
     * Has no DatabaseField annotation, so it is not stored and a folio loaded from the database
     * starts with no operation.
     */
    private volatile Operation<?> _currentStateChangingOperation = null;
    /**
     * Not stored either, and stays null until changedSignal first creates it.
     */
    private SignalFactory.SignalImpl<List<PropertyChange<Folio>>> _changedSignal;

    /**
     * ORMLite creates rows through this constructor.
     */
    Folio() {
    }

    public Folio(String id) {
        _id = id;
    }

    /**
     * Applies the descriptor's non-null fields and dispatches the properties that changed.
     *
     * @return whether anything changed
     */
    public boolean updateWith(ModificationKey key, FolioDescriptor descriptor) {
        List<PropertyChange<Folio>> changes = new ArrayList<PropertyChange<Folio>>();
        // All comparisons and writes happen under one lock, so two concurrent updates cannot
        // interleave their fields.
        synchronized (this) {
            // For example, a new productId "p2" over "p1" is recorded and assigned, while a null
            // productId keeps "p1". The change list follows the order of these lines.
            if (changed(descriptor.productId, _productId, "productId", changes)) _productId = descriptor.productId;
            if (changed(descriptor.magazineTitle, _magazineTitle, "magazineTitle", changes)) _magazineTitle = descriptor.magazineTitle;
            if (changed(descriptor.folioNumber, _folioNumber, "folioNumber", changes)) _folioNumber = descriptor.folioNumber;
            if (changed(descriptor.date, _date, "date", changes)) _date = descriptor.date;
            if (changed(descriptor.price, _price, "price", changes)) _price = descriptor.price;
            if (changed(descriptor.isFree, _free, "free", changes)) _free = descriptor.isFree;
            if (changed(descriptor.subpath, _subpath, "subpath", changes)) _subpath = descriptor.subpath;
            if (changed(descriptor.entitlementType, _entitlementType, "entitlementType", changes)) _entitlementType = descriptor.entitlementType;
            if (changed(descriptor.subscriberId, _subscriberId, "subscriberId", changes)) _subscriberId = descriptor.subscriberId;
            if (changed(descriptor.subscriberType, _subscriberType, "subscriberType", changes)) _subscriberType = descriptor.subscriberType;
            if (changed(descriptor.installed, _installed, "installed", changes)) _installed = descriptor.installed;
        }
        // Dispatched after the lock is released, so handlers run without the folio's monitor held.
        dispatch(changes);
        return !changes.isEmpty();
    }

    /**
     * Only a non-null new value that differs from the old one counts, because null means the
     * descriptor does not carry that field.
     */
    private boolean changed(Object newValue, Object oldValue, String name, List<PropertyChange<Folio>> changes) {
        // Guava's Objects.equal handles a null old value, so the first non-null value for a field
        // always counts as a change.
        if (newValue != null && !Objects.equal(newValue, oldValue)) {
            changes.add(new PropertyChange<Folio>(this, name));
            return true;
        }
        return false;
    }

    private void dispatch(List<PropertyChange<Folio>> changes) {
        // An empty list dispatches nothing and does not create the signal.
        if (!changes.isEmpty()) {
            changedSignal().dispatch(changes);
        }
    }

    /**
     * Deletes the folio's row and its downloaded content.
     */
    public void unpersist() throws SQLException {
        // The row is deleted first. If deleting it throws SQLException, the content directory is
        // left in place.
        sPersistenceManager.deleteFolio(this);
        File content = getContentDirectory();
        if (content.exists()) {
            sFileUtils.recursiveDelete(content, null);
        }
    }

    /**
     * The folder that the folio's content is unpacked into.
     */
    public File getContentDirectory() {
        // For example, id "f1" gives a directory named f1 inside the "folios" directory. Android's
        // getDir creates the "folios" directory itself if it is missing.
        return new File(MainApplication.getAppContext().getDir("folios", Context.MODE_PRIVATE), _id);
    }

    public Signal<List<PropertyChange<Folio>>> getChangedSignal() {
        return changedSignal();
    }

    /**
     * Synchronized so that two threads asking for the signal at the same time get the same
     * instance.
     */
    private synchronized SignalFactory.SignalImpl<List<PropertyChange<Folio>>> changedSignal() {
        if (_changedSignal == null) {
            _changedSignal = sSignalFactory.createSignal();
        }
        return _changedSignal;
    }

    @Override
    public Operation<?> getCurrentStateChangingOperation() {
        return _currentStateChangingOperation;
    }

    @Override
    public void setCurrentStateChangingOperation(Operation<?> operation) {
        // Unlike updateWith, there is no comparison here, so setting the same operation again
        // still dispatches a change, and isDownloading reads this field.
        _currentStateChangingOperation = operation;
        dispatch(Collections.singletonList(new PropertyChange<Folio>(this, "currentStateChangingOperation")));
    }

    public String getId() {
        return _id;
    }

    public String getProductId() {
        return _productId;
    }

    public String getMagazineTitle() {
        return _magazineTitle;
    }

    public String getFolioNumber() {
        return _folioNumber;
    }

    public Date getDate() {
        return _date;
    }

    public String getPrice() {
        return _price;
    }

    public String getEntitlementType() {
        return _entitlementType;
    }

    public boolean isFree() {
        return _free;
    }

    /**
     * A folio can be read when it is free or the user is entitled to it.
     */
    public boolean isViewable() {
        // For example, a folio that is not free with entitlement type "" is not viewable, while
        // "x" makes it viewable.
        return _free || !Strings.isNullOrEmpty(_entitlementType);
    }

    public boolean isStage() {
        // Builds a descriptor carrying only the subpath, so the stage check sees no other folio
        // fields.
        FolioDescriptor descriptor = new FolioDescriptor();
        descriptor.subpath = _subpath;
        return sFolioDescriptorUtils.isStage(descriptor);
    }

    public boolean isDownloading() {
        // instanceof is false for null, so a folio with no operation is not downloading.
        return _currentStateChangingOperation instanceof BaseFolioDownload;
    }

    public boolean isInstalled() {
        return _installed;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("id", _id).add("title", _magazineTitle).add("number", _folioNumber).toString();
    }
}
