/*
 * Keeps a filtered, sorted list of folios for display and raises a change signal when that list
 * actually changes. updateDisplayableFolios rebuilds the list from the library model's folios and
 * the current text filter, either directly or on the background executor. A rebuild can be
 * requested from outside. One is also scheduled after each library update or sign-out that
 * finishes without error: the model-change handler watches for a new state-changing operation and
 * hooks the update-done handler onto it. The filter text is read and written under the object's
 * lock, so it can be set on a different thread from the one rebuilding.
 */
package pl.evdedex.wo.library.model;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.configuration.SettingsService;
import pl.evdedex.wo.library.operation.FolioArchive;
import pl.evdedex.wo.library.operation.FolioDownload;
import pl.evdedex.wo.library.operation.FolioDownloadProgress;
import pl.evdedex.wo.library.operation.LibraryUpdate;
import pl.evdedex.wo.library.operation.Operation;
import pl.evdedex.wo.library.operation.OperationManager;
import pl.evdedex.wo.library.operation.SignOut;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.PropertyChange;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.signal.SignalFactory;
import pl.evdedex.wo.utils.RenditionUtils;
import pl.evdedex.wo.utils.concurrent.BackgroundExecutor;

@Singleton
public class LibraryViewModel {
    @Inject
    BackgroundExecutor _executor;

    @Inject
    LibraryModel _libraryModel;

    @Inject
    OperationManager _operationManager;

    @Inject
    RenditionUtils _renditionUtils;

    @Inject
    SettingsService _settingsService;

    @Inject
    public LibraryViewModel(SignalFactory signalFactory, LibraryModel model) {
        // The graph fills the injected fields here, before the constructor returns, because the
        // next line already needs _operationManager.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _operationManager.getCurrentOperations().getAddSignal().add(_operationAddedHandler);
        _changedSignal = signalFactory.createSignal();

        // This listens on the model passed in, while rebuilds read _libraryModel; both come from
        // the same LibraryModel binding key.
        model.getChangedSignal().add(_changeHandler);
    }

    public SignalFactory.SignalImpl<Void> getChangedSignal() {
        return _changedSignal;
    }

    /**
     * Returns at once; the rebuild and any change dispatch happen on the executor's thread.
     */
    public void updateDisplayableFoliosAsync() {
        _executor.execute(new Runnable() {
            public void run() {
                updateDisplayableFolios();
            }
        });
    }

    public void updateDisplayableFolios() {
        // The filter is read once, so a change made during the loop only affects the next rebuild.
        String constraint = getFilterConstraint();

        // The folios are copied into a new list, so removing entries that are not displayable
        // leaves the model's map untouched.
        List<Folio> displayableFolios = new ArrayList<Folio>(_libraryModel.getFolios().values());

        Iterator<Folio> it = displayableFolios.iterator();

        while (it.hasNext()) {
            Folio folio = it.next();

            // A folio stays only if it matches the filter and passes a settings-dependent test.
            // With the settings service's viewer flag on, it must be free or viewable. With the
            // flag off, it may instead have a state-changing operation, a non-empty entitlement
            // type or a non-empty price. For example, a non-free, non-viewable folio that only has
            // a price is kept when the flag is off and removed when it is on.
            if ((_settingsService.isAdobeContentViewer()) && (folio.isFree() || folio.isViewable()) && folioMatchesConstraint(folio, constraint) || !_settingsService.isAdobeContentViewer() && (folio.isViewable() || folio.getCurrentStateChangingOperation() != null || folio.isFree() || !Strings.isNullOrEmpty(folio.getEntitlementType()) || !Strings.isNullOrEmpty(folio.getPrice())) && folioMatchesConstraint(folio, constraint)) {
                continue;
            }

            it.remove();
        }

        Collections.sort(displayableFolios, _folioComparator);

        // On the first call _displayableFolios is null, so the signal always fires; after that it
        // fires only when the new sorted list differs element by element from the last one.
        if (!displayableFolios.equals(_displayableFolios)) {
            // The field gets a whole new list; this class never changes a published list in place.
            _displayableFolios = displayableFolios;
            _changedSignal.dispatch(null);
        }
    }

    /**
     * Returns null until the first rebuild completes.
     */
    public List<Folio> getDisplayableFolios() {
        return _displayableFolios;
    }

    private boolean folioMatchesConstraint(final Folio folio, final CharSequence constraint) {
        boolean value = true;

        // A null or empty constraint matches every folio. Otherwise a folio matches when its
        // title, folio number or product id contains the filter, ignoring case; for example "week"
        // becomes "WEEK" and matches the title "Weekly News".
        if (constraint != null && constraint.length() != 0) {
            String filterString = constraint.toString().toUpperCase();
            value = (folio.getMagazineTitle() != null && folio.getMagazineTitle().toUpperCase().contains(filterString))
                    || (folio.getFolioNumber() != null && folio.getFolioNumber().toUpperCase().contains(filterString))
                    || (folio.getProductId() != null && folio.getProductId().toUpperCase().contains(filterString));
        }

        return value;
    }

    /**
     * Synchronized together with the getter, so a value set on one thread is seen by a rebuild
     * running on the executor.
     */
    public synchronized void setFilterConstraint(String filterConstraint) {
        _filterConstraint = filterConstraint;
    }

    public synchronized String getFilterConstraint() {
        return _filterConstraint;
    }

    private List<Folio> _displayableFolios = null;
    private String _filterConstraint = null;

    private final Signal.Handler<List<PropertyChange<LibraryModel>>> _changeHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
        @Override
        public void onDispatch(List<PropertyChange<LibraryModel>> message) {
            for (PropertyChange<LibraryModel> change : message) {
                // Only this property name is acted on; other changes in the same batch are
                // ignored.
                if (change.getPropertyName().equals("currentStateChangingOperation")) {
                    Operation operation = _libraryModel.getCurrentStateChangingOperation();

                    // Operations of any other type, and a null operation, fail both instanceof
                    // tests and get no done handler.
                    if (operation instanceof LibraryUpdate || operation instanceof SignOut) {
                        operation.getWorkDoneSignal().addOnce(_updateDoneHandler);
                    }
                }
            }
        }
    };

    private final Signal.Handler<Operation<Void>> _updateDoneHandler = new Signal.Handler<Operation<Void>>() {
        public void onDispatch(Operation<Void> message) {
            // A failed update or sign-out leaves the list as it was; only a successful one
            // schedules a rebuild.
            if (message.getThrowable() == null) {
                updateDisplayableFoliosAsync();
            }
        }
    };

    private final Signal.Handler<Operation<FolioDownloadProgress>> _folioDownloadDoneHandler = new Signal.Handler<Operation<FolioDownloadProgress>>() {
        public void onDispatch(Operation<FolioDownloadProgress> message) {
        }
    };

    private final Signal.Handler<Operation<Void>> _folioArchiveDoneHandler = new Signal.Handler<Operation<Void>>() {
        public void onDispatch(Operation<Void> message) {
        }
    };

    private final Signal.Handler<List<Operation<?>>> _operationAddedHandler = new Signal.Handler<List<Operation<?>>>() {
        @Override
        public void onDispatch(List<Operation<?>> message) {
            // Only the first operation in the dispatched list is examined.
            final Operation<?> operation = message.get(0);

            if (operation != null) {
                // Download and archive operations get a handler on their removed signal; other
                // types get none.
                if (operation instanceof FolioDownload) {
                    ((FolioDownload) operation).getRemovedSignal().add(_folioDownloadDoneHandler);
                } else if (operation instanceof FolioArchive) {
                    ((FolioArchive) operation).getRemovedSignal().add(_folioArchiveDoneHandler);
                }
            }
        }
    };

    private final SignalFactory.SignalImpl<Void> _changedSignal;

    /**
     * Orders folios by date, later first, with a missing date sorting before any set date. Ties go
     * to the magazine title and then the folio number, both compared ignoring case with null
     * first. A remaining tie puts staged folios ahead of the others.
     */
    public final Comparator<Folio> _folioComparator = new Comparator<Folio>() {
        @Override
        public int compare(Folio folioOne, Folio folioTwo) {
            Date dateOne = folioOne.getDate();
            Date dateTwo = folioTwo.getDate();
            int result = 0;

            if (dateOne == null && dateTwo == null) {
                result = 0;
            } else if (dateOne == null) {
                result = -1;
            } else if (dateTwo == null) {
                result = 1;
            } else {
                // The result is negated so a later date sorts first: if dateOne is after dateTwo,
                // compareTo is positive and the result becomes negative.
                result = -dateOne.compareTo(dateTwo);
            }

            if (result == 0) {
                String titleOne = folioOne.getMagazineTitle();
                String titleTwo = folioTwo.getMagazineTitle();

                if (titleOne == null && titleTwo == null) {
                    result = 0;
                } else if (titleOne == null) {
                    result = -1;
                } else if (titleTwo == null) {
                    result = 1;
                } else {
                    result = titleOne.compareToIgnoreCase(titleTwo);
                }

                if (result == 0) {
                    String noOne = folioOne.getFolioNumber();
                    String noTwo = folioTwo.getFolioNumber();

                    if (noOne == null && noTwo == null) {
                        result = 0;
                    } else if (noOne == null) {
                        result = -1;
                    } else if (noTwo == null) {
                        result = 1;
                    } else {
                        result = noOne.compareToIgnoreCase(noTwo);
                    }
                }

                // This check sits inside the title block, so the stage comparison is reached only
                // when date, title and number all tie.
                if (result == 0) {
                    Boolean stageOne = folioOne.isStage();
                    Boolean stageTwo = folioTwo.isStage();
                    // The arguments are swapped so true sorts before false. For example, with
                    // folioOne staged and folioTwo not, false.compareTo(true) is negative, so
                    // folioOne comes first.
                    result = stageTwo.compareTo(stageOne);
                }
            }

            return result;
        }
    };
}
