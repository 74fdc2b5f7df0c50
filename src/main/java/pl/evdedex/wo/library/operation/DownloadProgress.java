/*
 * Holds byte counts for a download: the total size and how much has been downloaded, validated and
 * extracted, all starting at zero. The downloaded count can change through a protected setter. The
 * other counts change only through override, which copies this object's counts into another
 * instance and lets any non-null argument replace a count. Two instances are equal only when they
 * are the same class and all four counts match, and hashCode combines the same four counts.
 */
package pl.evdedex.wo.library.operation;

public class DownloadProgress {

    /**
     * The number of bytes to download.
     */
    private long _totalBytes = 0L;

    /**
     * Number of bytes currently downloaded.
     */
    private long _bytesDownloaded = 0L;

    /**
     * Number of bytes currently validated.
     */
    private long _bytesValidated = 0L;

    /**
     * Number of bytes currently extracted.
     */
    private long _bytesExtracted = 0L;

    public DownloadProgress(long totalBytes) {
        super();
        _totalBytes = totalBytes;
    }

    /**
     * There is no range check, so values below zero or above the total are stored as given.
     */
    protected void setBytesDownloaded(long bytesDownloaded) {
        _bytesDownloaded = bytesDownloaded;
    }

    public long getTotalBytes() {
        return _totalBytes;
    }

    public long getBytesDownloaded() {
        return _bytesDownloaded;
    }

    public long getBytesValidated() {
        return _bytesValidated;
    }

    public long getBytesExtracted() {
        return _bytesExtracted;
    }
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each long is folded into an int by XORing its high and low halves; for 2^32 + 5 this
        // gives 2^32 + 4, which casts to 4.
        result = prime * result + (int) (_bytesDownloaded ^ (_bytesDownloaded >>> 32));
        result = prime * result + (int) (_bytesExtracted ^ (_bytesExtracted >>> 32));
        result = prime * result + (int) (_bytesValidated ^ (_bytesValidated >>> 32));
        result = prime * result + (int) (_totalBytes ^ (_totalBytes >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The classes are compared exactly, so a subclass instance never equals a plain
        // DownloadProgress even when the counts match.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        DownloadProgress other = (DownloadProgress) obj;
        if (_bytesDownloaded != other._bytesDownloaded) {
            return false;
        }

        if (_bytesExtracted != other._bytesExtracted) {
            return false;
        }

        if (_bytesValidated != other._bytesValidated) {
            return false;
        }

        if (_totalBytes != other._totalBytes) {
            return false;
        }

        return true;
    }

    /**
     * Writes only into newProgress and leaves this object unchanged. A null argument keeps this
     * object's value, so override(p, null, 100L, null, null) copies every count into p but sets
     * p's downloaded bytes to 100.
     */
    protected void override(DownloadProgress newProgress, Long totalBytes, Long bytesDownloaded, Long bytesExtracted, Long bytesValidated) {

        newProgress._totalBytes = (totalBytes != null) ? totalBytes : _totalBytes;
        newProgress._bytesDownloaded = (bytesDownloaded != null) ? bytesDownloaded : _bytesDownloaded;
        newProgress._bytesValidated = (bytesValidated != null) ? bytesValidated : _bytesValidated;
        newProgress._bytesExtracted = (bytesExtracted != null) ? bytesExtracted : _bytesExtracted;
    }
}
