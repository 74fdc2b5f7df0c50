package pl.evdedex.wo.library.preview;

import java.util.List;

import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.Orientation;
import pl.evdedex.wo.signal.SignalFactory;
import pl.evdedex.wo.utils.concurrent.BackgroundExecutor;

public class PreviewPrefetcher {
    private final PreviewCache _cache;
    private final FolioPreviewProvider _previewProvider;
    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _priorityGenerator;
    private final int _portraitWidth;
    private final int _landscapeWidth;
    private final List<Folio> _folios;
    private final Orientation _highPriorityOrientation;
    private final SignalFactory _signalFactory;
    private final BackgroundExecutor _executor;

    public PreviewPrefetcher(PreviewCache cache, FolioPreviewProvider previewProvider, PreviewLoadPriority.PreviewLoadPriorityGenerator priorityGenerator, int portraitWidth, int landscapeWidth, List<Folio> folios, Orientation highPriorityOrientation, SignalFactory signalFactory, BackgroundExecutor executor) {
        _cache = cache;
        _previewProvider = previewProvider;
        _priorityGenerator = priorityGenerator;
        _portraitWidth = portraitWidth;
        _landscapeWidth = landscapeWidth;
        _folios = folios;
        _highPriorityOrientation = highPriorityOrientation;
        _signalFactory = signalFactory;
        _executor = executor;
    }

    public void start() {
    }

    public void cancel() {
    }
}
