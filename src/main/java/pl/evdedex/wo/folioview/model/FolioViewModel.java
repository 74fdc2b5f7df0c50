package pl.evdedex.wo.folioview.model;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.signal.ChangeSignalMessage;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.signal.SignalFactory;

@Singleton
public class FolioViewModel {

    private final SignalFactory.SignalImpl<ChangeSignalMessage<Folio>> _currentFolioChangedSignal;

    @Inject
    public FolioViewModel(SignalFactory signalFactory) {
        _currentFolioChangedSignal = signalFactory.createSignal();
    }

    public Folio getCurrentFolio() {
        return null;
    }

    public Signal<ChangeSignalMessage<Folio>> getCurrentFolioChangedSignal() {
        return _currentFolioChangedSignal;
    }
}
