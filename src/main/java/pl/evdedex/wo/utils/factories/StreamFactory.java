/*
 * Opens a file as an InputStream through an injectable singleton.
 */
package pl.evdedex.wo.utils.factories;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StreamFactory {

    @Inject
    public StreamFactory() {
    }

    /**
     * A missing or unreadable file throws FileNotFoundException; the caller owns the stream and
     * must close it.
     */
    public InputStream createFileInputStream(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }
}
