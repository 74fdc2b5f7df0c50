package pl.evdedex.wo.library.operation;

public class FolioDownloadProgress extends DownloadProgress {

	public FolioDownloadProgress(long totalBytes) {
		super(totalBytes);
	}
}
