package pl.evdedex.wo.library.operation;

import pl.evdedex.wo.model.Folio;

/**
 * Coordinates queued folio downloads and is informed when folios are archived.
 */
public interface DownloadManager {
    /**
     * Clears the download queue, except the first folio.
     */
    void clearDownloadQueueExceptTop();

    /**
     * Start monitoring the progress of a download operation.
     */
    void monitor(BaseFolioDownload<?> download);

    /**
     * Informs the manager that the folio has been archived.
     */
    void informOfArchive(Folio folio);
}
