package pl.evdedex.wo.library.operation;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.model.Folio;

public class StackDownloadManager implements DownloadManager {
	private final MainApplication _application;

	public StackDownloadManager(MainApplication application) {
		_application = application;
	}

	@Override
	public void clearDownloadQueueExceptTop() {
	}

	@Override
	public void monitor(BaseFolioDownload<?> download) {
	}

	@Override
	public void informOfArchive(Folio folio) {
	}
}
