/*
 * Keeps folio downloads in the order monitor received them. A download leaves the list through a
 * one-time work-done handler when it finishes, through informOfArchive for its folio, or through
 * clearDownloadQueueExceptTop, which cancels all but the first. Every access to the list
 * synchronizes on the manager.
 */
package pl.evdedex.wo.library.operation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.signal.Signal;

/**
 * Keeps the folio downloads that are prepared and not done, oldest first.
 */
public class StackDownloadManager implements DownloadManager {
	private final List<BaseFolioDownload<?>> _queue = new ArrayList<BaseFolioDownload<?>>();

	public StackDownloadManager(MainApplication application) {
	}

	@Override
	public synchronized void clearDownloadQueueExceptTop() {
		while (_queue.size() > 1) {
			// Removing index 1 repeatedly keeps the head: with four queued, three are cancelled
			// and removed.
			_queue.remove(1).cancel();
		}
	}

	@Override
	public void monitor(BaseFolioDownload<?> download) {
		synchronized (this) {
			// A repeated monitor call is ignored, so each download gets a single work-done
			// handler.
			if (_queue.contains(download)) {
				return;
			}
			_queue.add(download);
		}
		removeWhenDone(download);
	}

	private <P extends DownloadProgress> void removeWhenDone(final BaseFolioDownload<P> download) {
		download.getWorkDoneSignal().addOnce(new Signal.Handler<Operation<P>>() {
			@Override
			public void onDispatch(Operation<P> message) {
				synchronized (StackDownloadManager.this) {
					_queue.remove(download);
				}
			}
		});
	}

	/**
	 * An archived folio's queued downloads are cancelled.
	 */
	@Override
	public synchronized void informOfArchive(Folio folio) {
		Iterator<BaseFolioDownload<?>> it = _queue.iterator();
		while (it.hasNext()) {
			BaseFolioDownload<?> download = it.next();
			// Matched by identity, so only downloads holding this same Folio instance are
			// cancelled.
			if (download._folio == folio) {
				download.cancel();
				it.remove();
			}
		}
	}
}
