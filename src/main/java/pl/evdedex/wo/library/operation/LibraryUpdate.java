/*
 * Fetches the server's folio descriptors. When a user is signed in, it copies entitlement fields
 * onto each descriptor whose product id matches an entitlement. It then compares the descriptors
 * with a clone of the library's folio map: each listed id updates its folio or a new one, and
 * folios the server did not list are marked for removal. The changes go to the model, the library
 * is persisted, and only then are the removed folios unpersisted.
 */
package pl.evdedex.wo.library.operation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import pl.evdedex.wo.distribution.DistributionService;
import pl.evdedex.wo.entitlement.Entitlement;
import pl.evdedex.wo.entitlement.EntitlementService;
import pl.evdedex.wo.library.model.LibraryModel;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.vo.FolioDescriptor;

/**
 * Brings the library in line with the distribution server: new folios are added, changed ones
 * updated, those the server no longer lists removed, with the signed-in user's entitlements
 * applied. The library is then persisted.
 */
public class LibraryUpdate extends Operation<Void> {
    @Inject
    LibraryModel _libraryModel;

    @Inject
    DistributionService _distributionService;

    @Inject
    EntitlementService _entitlementService;

    @Inject
    public LibraryUpdate() {
        super(true);
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        // The owner is set here, not in the constructor, because _libraryModel is injected only
        // after construction.
        setOwner(_libraryModel);
    }

    @Override
    protected void doWork() throws Throwable {
        List<FolioDescriptor> descriptors = _distributionService.getFolioDescriptors();

        if (_entitlementService.isAuthenticated()) {
            Map<String, Entitlement> entitlements = new HashMap<String, Entitlement>();
            for (Entitlement entitlement : _entitlementService.getEntitlements()) {
                // If two entitlements share a product id, the later one in the list wins.
                entitlements.put(entitlement.productId, entitlement);
            }
            for (FolioDescriptor descriptor : descriptors) {
                // Descriptors without a product id never match an entitlement and keep their own
                // entitlement fields.
                Entitlement entitlement = descriptor.productId == null ? null : entitlements.get(descriptor.productId);
                if (entitlement != null) {
                    descriptor.entitlementType = entitlement.type;
                    descriptor.subscriberId = entitlement.subscriberId;
                    descriptor.subscriberType = entitlement.subscriberType;
                }
            }
        }

        // Works on a clone so the lookups and the removal scan are not affected by changes to the
        // model during the update.
        Map<String, Folio> folios = _libraryModel.getFolios().clone();
        Set<String> listedIds = new HashSet<String>();
        List<Folio> added = new ArrayList<Folio>();
        for (FolioDescriptor descriptor : descriptors) {
            listedIds.add(descriptor.id);
            Folio folio = folios.get(descriptor.id);
            if (folio == null) {
                folio = new Folio(descriptor.id);
                added.add(folio);
            }
            // New folios are filled in before they are added, so they enter the model already up
            // to date.
            folio.updateWith(_key, descriptor);
        }

        List<Folio> removed = new ArrayList<Folio>();
        for (Folio folio : folios.values()) {
            // Example: the model holds a and b, and the server lists b and c. Then c is added, b
            // is updated and a is removed.
            if (!listedIds.contains(folio.getId())) {
                removed.add(folio);
            }
        }

        _libraryModel.addFolios(_key, added);
        _libraryModel.removeFolios(_key, removed);
        _libraryModel.persist();
        for (Folio folio : removed) {
            // Unpersisted after the persist, so the saved library no longer lists them when their
            // own data is removed.
            folio.unpersist();
        }
    }
}
