package pl.evdedex.wo.library.operation;

import com.google.common.base.Strings;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import pl.evdedex.wo.auth.AuthenticationProvider;
import pl.evdedex.wo.configuration.SettingsService;
import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.entitlement.Entitlement;
import pl.evdedex.wo.entitlement.EntitlementService;
import pl.evdedex.wo.entitlement.exceptions.EntitlementException;
import pl.evdedex.wo.library.model.LibraryModel;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.vo.FolioDescriptor;
import pl.evdedex.wo.persistence.PersistenceManager;
import pl.evdedex.wo.utils.NetworkUtils;

public class SignOut extends Operation<Void> {

	@Inject
	LibraryModel _libraryModel;

	@Inject
	PersistenceManager _persistenceManager;

	@Inject
	NetworkUtils _networkUtils;

	@Inject
	EntitlementService _entitlementService;

	@Inject
	AuthenticationProvider _authenticationProvider;

	@Inject
	SettingsService _settingsService;

	protected SignOut() {
		super(true);
	}

	@Override
	public void postConstruct() {
		super.postConstruct();
		setOwner(_libraryModel);
	}

	@Override
	protected void doWork() throws Throwable {
		boolean dirty = false;

		// Sign-out happens first, so the entitlements fetched below are the ones the service
		// returns after logout.
		_authenticationProvider.logout();

		if (_settingsService.isAdobeContentViewer()) {
			doWorkForAdobeContentViewer();
		} else {
			Collection<Folio> folios;
			Multimap<String, Folio> pendingEntitlements = HashMultimap.create();

			// Collect folios by product id and cancel pending downloads of paid content.
			for (Folio folio : _libraryModel.getFolios().values()) {
				String pid = folio.getProductId();

				// Folios with a null or empty product id are skipped, so their entitlements are
				// never changed and their downloads keep running.
				if (!Strings.isNullOrEmpty(pid)) {
					pendingEntitlements.put(pid, folio);

					// Cancel downloads of non-free folios that have an entitlement type set.
					if (!folio.isFree() && folio.isDownloading() && folio.getEntitlementType() != null) {
						final Operation op = folio.getCurrentStateChangingOperation();
						// instanceof is false for null, so only a running download operation is
						// cancelled.
						if (op != null && op instanceof BaseFolioDownload) {
							op.cancel();
						}
					}
				}
			}

			// Update entitlements, including subscriber information
			if (_networkUtils.isOnline()) {
				try {
					List<Entitlement> allEntitlements = _entitlementService.getEntitlements();
					if (allEntitlements != null) {
						for (Entitlement entitlement : allEntitlements) {
							// HashMultimap.get never returns null; an unknown id gives an empty
							// collection. A repeated product id also lands here, because the first
							// match removed the key.
							folios = pendingEntitlements.get(entitlement.productId);
							if (!folios.isEmpty()) {
								for (Folio folio : folios) {
									FolioDescriptor folioDescriptor = new FolioDescriptor();
									folioDescriptor.id = folio.getId();
									folioDescriptor.entitlementType = Strings.nullToEmpty(entitlement.type);
									folioDescriptor.subscriberId = Strings.nullToEmpty(entitlement.subscriberId);
									folioDescriptor.subscriberType = Strings.nullToEmpty(entitlement.subscriberType);

									// Mark dirty if the folio changed.
									boolean result = folio.updateWith(_key, folioDescriptor);
									dirty = result || dirty;
								}

								// The product is no longer pending once an entitlement for it was found.
								pendingEntitlements.removeAll(entitlement.productId);
							} else {
								// No folio in the library matches this entitlement's product id.
								DpsLog.e(DpsLogCategory.AUTHENTICATION, "A pending update for folio with product id %s" +
										"could not complete because the folio could not be found.", entitlement.productId);
							}
						}

						// Clear entitlements for folios whose product id did not
						// appear in the list of allEntitlements.
						for (Folio folio : pendingEntitlements.values()) {
							// Spawn a new instance of FolioDescriptor to hold the changes.
							FolioDescriptor folioDescriptor = new FolioDescriptor();
							folioDescriptor.id = folio.getId();

							// An empty type clears the folio's entitlement.
							folioDescriptor.entitlementType = "";
							boolean result = folio.updateWith(_key, folioDescriptor);
							dirty = result || dirty;
						}

						// Persist the library if any folio changed
						if (dirty) {
							_libraryModel.persist();
							// Already persisted; skip the final persist below.
							dirty = false;
						}
					}
				} catch (EntitlementException e) {
					DpsLog.e(DpsLogCategory.AUTHENTICATION, e, "exception while trying to get entitlements.");

					// Reset all integrator entitlements...
					if (clearIntegratorEntitlements(pendingEntitlements.values()) || dirty) {
						dirty = true;
					}
				}
			}
			// If the device is offline, clear any integrator entitlements.
			else {
				// Offline, only "integrator" entitlements are cleared; every other type is kept
				// until the next online sign-out.
				if (clearIntegratorEntitlements(pendingEntitlements.values())) {
					dirty = true;
				}
			}

			// Only reached as true when the library was not already persisted above.
			if (dirty) _libraryModel.persist();
		}
	}

	private void doWorkForAdobeContentViewer() throws Throwable {
		List<Folio> foliosToRemove = new ArrayList<Folio>();

		for (Folio folio : _libraryModel.getFolios().values()) {
			// Cancel any running download operation.
			Operation op = folio.getCurrentStateChangingOperation();
			if (op instanceof BaseFolioDownload) {
				op.cancel();
			}

			// Remove non-installed folio from library
			if (!folio.isInstalled()) {
				foliosToRemove.add(folio);
			}
		}

		if (foliosToRemove.size() > 0) {
			_libraryModel.removeFolios(_key, foliosToRemove);
			// The library is saved without the removed folios before each folio's own data is
			// deleted.
			_libraryModel.persist();

			for (Folio folio : foliosToRemove) {
				folio.unpersist();
			}
		}
	}

	private boolean clearIntegratorEntitlements(final Collection<Folio> folios) {
		boolean dirty = false;
		for (Folio folio : folios) {
			// Comparing from the literal side also handles a null entitlement type.
			if ("integrator".equals(folio.getEntitlementType())) {
				// Spawn a new instance of FolioDescriptor to hold the changes.
				FolioDescriptor folioDescriptor = new FolioDescriptor();
				folioDescriptor.id = folio.getId();

				folioDescriptor.entitlementType = "";
				boolean result = folio.updateWith(_key, folioDescriptor);
				dirty = result || dirty;
			}
		}
		return dirty;
	}
}
