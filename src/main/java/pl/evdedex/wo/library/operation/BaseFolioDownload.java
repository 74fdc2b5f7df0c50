package pl.evdedex.wo.library.operation;

import javax.inject.Inject;

import pl.evdedex.wo.model.Folio;

/**
 * A download that changes its folio's state. The download manager monitors it from the moment it
 * is prepared.
 */
public abstract class BaseFolioDownload<P extends DownloadProgress> extends Operation<P> {

	@Inject
	static DownloadManager sDownloadManager;

	protected final Folio _folio;

	protected BaseFolioDownload(Folio folio) {
		super(true);
		_folio = folio;
		setOwner(folio);
	}

	@Override
	public void postConstruct() {
		super.postConstruct();
		sDownloadManager.monitor(this);
	}
}
