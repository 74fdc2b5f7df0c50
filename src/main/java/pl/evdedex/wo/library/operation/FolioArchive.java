/*
 * Deletes an installed folio's content directory and marks the folio not installed with this
 * operation's key. It then persists the library and tells the download manager, which cancels any
 * queued downloads of that folio.
 */
package pl.evdedex.wo.library.operation;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import pl.evdedex.wo.library.model.LibraryModel;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.vo.FolioDescriptor;
import pl.evdedex.wo.utils.FileUtils;

/**
 * Removes an installed folio's content: the folio stays in the library, not installed.
 */
public class FolioArchive extends Operation<Void> {

	@Inject
	static DownloadManager sDownloadManager;

	@Inject
	FileUtils _fileUtils;

	@Inject
	LibraryModel _libraryModel;

	private final Folio _folio;

	public FolioArchive(Folio folio) {
		super(true);
		_folio = folio;
		setOwner(folio);
	}

	@Override
	protected void doWork() throws Throwable {
		File content = _folio.getContentDirectory();
		// A missing directory counts as already removed; only a failed delete of an existing one
		// throws, before the folio's state is touched.
		if (content.exists() && !_fileUtils.recursiveDelete(content, null)) {
			throw new IOException("Cannot delete " + content);
		}
		// A fresh descriptor is applied with only installed set, to false.
		FolioDescriptor descriptor = new FolioDescriptor();
		descriptor.installed = false;
		_folio.updateWith(_key, descriptor);
		_libraryModel.persist();
		sDownloadManager.informOfArchive(_folio);
	}
}
