/*
 * Checks the entitlement, makes sure the content folder exists, and downloads the archive into a
 * partial file there. It then extracts the archive, deletes it, marks the folio installed and
 * persists the library. Progress goes through report, which publishes only noticeable changes. A
 * cancel during the download returns early and keeps the partial file, so the next run asks the
 * server to resume from that file's length.
 */
package pl.evdedex.wo.library.operation;

import com.google.common.io.ByteStreams;
import com.google.common.io.CountingInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import javax.inject.Inject;

import pl.evdedex.wo.distribution.DistributionService;
import pl.evdedex.wo.library.model.LibraryModel;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.vo.FolioDescriptor;
import pl.evdedex.wo.utils.FileUtils;
import pl.evdedex.wo.utils.HttpUtils;

/**
 * Downloads a viewable folio's archive into its content folder, resuming from the bytes an
 * earlier, interrupted download left there, then unpacks it and marks the folio installed.
 */
public class FolioDownload extends BaseFolioDownload<FolioDownloadProgress> {
	/**
	 * Kept in the content folder between runs; its length is the resume offset.
	 */
	static final String PARTIAL_ARCHIVE = "archive.zip.part";

	@Inject
	DistributionService _distributionService;

	@Inject
	HttpUtils _httpUtils;

	@Inject
	FileUtils _fileUtils;

	@Inject
	LibraryModel _libraryModel;

	public FolioDownload(Folio folio) {
		super(folio);
	}

	@Override
	protected void doWork() throws Throwable {
		if (!_folio.isViewable()) {
			throw new IllegalStateException("No entitlement to " + _folio.getId());
		}
		File folder = _fileUtils.ensureDirExists(_folio.getContentDirectory());
		if (folder == null) {
			throw new IOException("Cannot create " + _folio.getContentDirectory());
		}
		File archive = new File(folder, PARTIAL_ARCHIVE);
		// Cancelled: the folio stays not installed and the partial archive stays for the next
		// attempt.
		if (!download(archive)) {
			return;
		}
		try {
			extract(archive, folder);
		} finally {
			// Runs whether extraction succeeds or throws, so a broken archive is fetched again
			// from the start next time.
			archive.delete();
		}
		FolioDescriptor descriptor = new FolioDescriptor();
		descriptor.installed = true;
		_folio.updateWith(_key, descriptor);
		_libraryModel.persist();
	}

	/**
	 * @return false when cancelled, the partial archive kept for the next download
	 */
	private boolean download(File archive) throws IOException {
		// A missing file has length 0, so a first download asks from offset 0.
		long offset = archive.length();
		HttpURLConnection connection = _httpUtils.createConnection(_distributionService.getFolioArchiveUrl(_folio.getId()), null, offset);
		if (connection == null) {
			throw new IOException("No connection to the distribution server");
		}
		try {
			int code = connection.getResponseCode();
			if (!HttpUtils.isHttpSuccessful(code)) {
				// On a failure status the partial file is dropped, so the next try starts over
				// instead of appending to it.
				archive.delete();
				throw new IOException("The distribution server answered " + code + " for " + _folio.getId());
			}
			// Append and count from the offset only when canSupportRange accepts the code;
			// otherwise the file is reopened without append and counting restarts at 0. Example:
			// 3000 bytes kept and 7000 bytes of content sent give a total of 10000, with 3000
			// already downloaded.
			boolean resume = HttpUtils.canSupportRange(code);
			long done = resume ? offset : 0;
			FolioDownloadProgress progress = new FolioDownloadProgress(done + connection.getContentLengthLong()).withDownloaded(done);
			report(progress);
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(archive, resume);
			try {
				byte[] buffer = new byte[8192];
				int read;
				// Cancellation is checked before each read, so at most one more 8192-byte buffer
				// is written after cancel.
				while (!isCancelled() && (read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					report(progress.withDownloaded(done));
				}
			} finally {
				out.close();
				in.close();
			}
			return !isCancelled();
		} finally {
			connection.disconnect();
		}
	}

	private void extract(File archive, File folder) throws IOException {
		// Extraction progress uses the archive's size as the total and counts the compressed bytes
		// read from the file. The percent therefore follows the position in the archive, not the
		// unpacked size.
		long total = archive.length();
		FolioDownloadProgress progress = new FolioDownloadProgress(total).withDownloaded(total);
		CountingInputStream counter = new CountingInputStream(new FileInputStream(archive));
		ZipInputStream zip = new ZipInputStream(counter);
		int entries = 0;
		try {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					_fileUtils.ensureDirExists(target);
				} else {
					_fileUtils.ensureDirExists(target.getParentFile());
					OutputStream out = new FileOutputStream(target);
					try {
						ByteStreams.copy(zip, out);
					} finally {
						out.close();
					}
				}
				// Directory entries count too, so an archive holding only folders still passes the
				// empty check.
				entries++;
				report(progress.withExtracted(counter.getCount()));
			}
		} finally {
			zip.close();
		}
		// The finally in doWork deletes the archive, so an empty one is downloaded afresh on the
		// next run.
		if (entries == 0) {
			throw new ZipException("The archive of " + _folio.getId() + " holds nothing");
		}
		// The last report sets extraction to the full size even when the counter stopped short of
		// the file's end, so progress ends at 100%.
		report(progress.withExtracted(total));
	}

	private void report(FolioDownloadProgress progress) {
		// getProgress is null before the first report, which differsNoticeablyFrom always accepts.
		if (progress.differsNoticeablyFrom(getProgress())) {
			setProgress(progress);
		}
	}
}
