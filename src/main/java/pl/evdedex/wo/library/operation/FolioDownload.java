package pl.evdedex.wo.library.operation;

import pl.evdedex.wo.model.Folio;

public class FolioDownload extends BaseFolioDownload<FolioDownloadProgress> {

	public FolioDownload(Folio folio) {
		super(folio);
	}

	@Override
	protected void doWork() throws Throwable {
	}
}
