package pl.evdedex.wo.library.operation;

import javax.inject.Inject;

import pl.evdedex.wo.model.Folio;

public class FolioArchive extends Operation<Void> {

	@Inject
	static DownloadManager sDownloadManager;

	private final Folio _folio;

	public FolioArchive(Folio folio) {
		super(true);
		_folio = folio;
		setOwner(folio);
	}

	@Override
	protected void doWork() throws Throwable {
	}
}
