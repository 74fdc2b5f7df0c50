package pl.evdedex.wo.library.operation;

/**
 * A snapshot of a folio download: the archive's size, how much of it is downloaded and how much
 * is extracted. Each change is a new snapshot.
 */
public class FolioDownloadProgress extends DownloadProgress {

	public FolioDownloadProgress(long totalBytes) {
		super(totalBytes);
	}

	FolioDownloadProgress withDownloaded(long bytes) {
		FolioDownloadProgress progress = new FolioDownloadProgress(getTotalBytes());
		override(progress, null, bytes, null, null);
		return progress;
	}

	FolioDownloadProgress withExtracted(long bytes) {
		FolioDownloadProgress progress = new FolioDownloadProgress(getTotalBytes());
		override(progress, null, null, bytes, null);
		return progress;
	}

	/**
	 * Whether this snapshot is worth telling after the previous one: the first, another total, or
	 * another whole percent downloaded or extracted.
	 */
	boolean differsNoticeablyFrom(FolioDownloadProgress previous) {
		return previous == null || getTotalBytes() != previous.getTotalBytes()
				|| percent(getBytesDownloaded()) != percent(previous.getBytesDownloaded())
				|| percent(getBytesExtracted()) != percent(previous.getBytesExtracted());
	}

	private long percent(long bytes) {
		return getTotalBytes() > 0 ? bytes * 100 / getTotalBytes() : bytes;
	}
}
