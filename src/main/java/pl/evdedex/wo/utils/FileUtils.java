package pl.evdedex.wo.utils;

import android.os.Environment;
import android.os.StatFs;
import android.support.v4.os.EnvironmentCompat;
import android.util.Pair;

import com.google.common.io.Files;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.Normalizer;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.MainApplication;
import pl.evdedex.wo.R;
import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;

/**
 * Class responsible for basic operations on files and directories.
 */
@Singleton
public class FileUtils {

    /**
     * Order matters: NFD is tried before NFC, and the first form whose variant exists on disk
     * wins.
     */
    private static final Normalizer.Form[] UNICODE_NORMALIZATION_FORMS = new Normalizer.Form[]{Normalizer.Form.NFD, Normalizer.Form.NFC};

    @Inject
    public FileUtils() {
    }

    /**
     * Recursively delete folder and its content.
     * If filter is not null, than it is used to decide for each file and folder if it can be deleted.
     *
     * @param fileOrDirectory
     * @param filter
     * @return true if everything that matched filter was deleted.
     */
    public boolean recursiveDelete(File fileOrDirectory, FileFilter filter) {
        // A null argument fails at once instead of deep in the recursion.
        if (fileOrDirectory == null)
            throw new NullPointerException();

        boolean canDelete = true;
        File[] files = null;
        if (fileOrDirectory.isDirectory()) {
            files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File child : files) {
                    // The recursive call is placed before && so every child is visited even after
                    // an earlier child failed.
                    canDelete = recursiveDelete(child, filter) && canDelete;
                }
            }
        }
        // A directory is deleted only when all of its children were. When the filter rejects an
        // entry it is kept, but the method still reports true.
        if (canDelete && (filter == null || filter.accept(fileOrDirectory))) {
            return fileOrDirectory.delete();
        }
        return canDelete;
    }

    /**
     * @return File instance for temp file.
     * @throws IOException
     * @see File#createTempFile(String, String, File)
     */
    public File createTempFile(String prefix, String suffix, File directory) throws IOException {
        return File.createTempFile(prefix, suffix, directory);
    }

    /**
     * @return File instance for given path.
     */
    public File createFile(String pathname) {
        return new File(pathname);
    }

    public File createFile(File parent, String child) {
        return new File(parent, child);
    }

    public File appendPathToFile(File parent, String childPath) {
        // Joined as a string with separatorChar. parent must not be null.
        return createFile(parent.getAbsolutePath() + File.separatorChar + childPath);
    }

    /**
     * @return StatFs instance for given path.
     */
    public StatFs createStatFs(String path) {
        return new StatFs(path);
    }

    public boolean pathExists(String string) {
        File file = new File(string);
        return file.exists();
    }

    /**
     * Returns fileName unchanged when it exists or when no normalized variant of it exists.
     */
    public String normalizeUnicodeInFilePath(final String fileName) {
        String newString = fileName;
        if (!pathExists(fileName)) {
            for (Normalizer.Form form : UNICODE_NORMALIZATION_FORMS) {
                // A form the name is already in is skipped, since normalizing would give the same
                // string.
                if (!Normalizer.isNormalized(fileName, form)) {
                    String normalizedString = Normalizer.normalize(fileName, form);
                    if (pathExists(normalizedString)) {
                        newString = normalizedString;
                        break;
                    }
                }
            }
        }
        return newString;
    }

    /**
     * Units indexed by power of 1024, so the five entries cover indexes 0 to 4.
     */
    private static final String[] FILE_SIZE_UNITS;

    static {
        // Read when the class loads, so MainApplication must be able to resolve resources by then.
        FILE_SIZE_UNITS = new String[]{
                MainApplication.getResourceString(R.string.file_size_bytes),
                MainApplication.getResourceString(R.string.file_size_kb),
                MainApplication.getResourceString(R.string.file_size_mb),
                MainApplication.getResourceString(R.string.file_size_gb),
                MainApplication.getResourceString(R.string.file_size_tb)
        };
    }

    public Pair<String, String> getReadableFileSize(long fileSize) {
        Pair<String, String> result;
        // Zero and negative sizes give "0" with an empty unit. This also keeps log10 away from 0.
        if (fileSize <= 0) {
            result = new Pair<String, String>("0", "");
        } else {
            // floor(log1024(size)). For example, 1536 gives 3.186/3.010 = 1.06, so index 1 and
            // 1536/1024 = 1.5.
            int digitGroups = (int) (Math.log10(fileSize) / Math.log10(1024));
            // At most one decimal place, with grouping, in the default locale. For example, 1.5
            // becomes "1.5".
            DecimalFormat format = new DecimalFormat("#,##0.#");
            String sizeString = format.format(fileSize / Math.pow(1024, digitGroups));
            String unitString = FILE_SIZE_UNITS[digitGroups];
            result = new Pair<String, String>(sizeString, unitString);
        }
        return result;
    }

    /**
     * A mounted folder counts as writable without further checks. An unknown state falls back to
     * File.canWrite, and any other state or null gives false.
     */
    public boolean canWriteCompat(File folder) {
        boolean canWrite = false;
        if (folder != null) {
            String state = EnvironmentCompat.getStorageState(folder);
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                canWrite = true;
            } else if (Environment.MEDIA_UNKNOWN.equals(state)) {
                canWrite = folder.canWrite();
            }
        }
        return canWrite;
    }

    /**
     * Create a File object representing joined parts of target path
     *
     * @param parentOrNull parent path, or null means that the first part is a root path, e.g.: file:///
     * @param parts        parts of the target path; parts will be joined with {@link java.io.File#separator}
     * @return File object representing target path
     */
    public File buildPath(File parentOrNull, String... parts) {
        // With no parts the result is parentOrNull itself, which may be null.
        File path = parentOrNull;
        for (String part : parts) {
            path = (path == null) ? new File(part) : new File(path, part);
        }
        return path;
    }

    /**
     * Ensure that the given directory exists, by recursively creating it
     *
     * @param dir target directory
     * @return target directory if it was already existing, newly created directory, or NULL if creation failed
     */
    public File ensureDirExists(File dir) {
        // mkdirs also returns false when the directory already exists, for example if it was
        // created concurrently. Hence the second exists check.
        if (!dir.exists() && !dir.mkdirs() && !dir.exists()) {
            DpsLog.v(DpsLogCategory.UTILS, "Failed to ensure existence of directory: %s", dir);
            dir = null;
        }

        return dir;
    }

    public String readFirstLine(File from, Charset charset) throws IOException {
        return Files.readFirstLine(from, charset);
    }

    public void write(byte[] from, File to) throws IOException {
        Files.write(from, to);
    }

    public void touch(File file) throws IOException {
        Files.touch(file);
    }


}
