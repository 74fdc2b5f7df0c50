/*
 * Thrown when a folio or article Folio.xml cannot be read, carrying either a message or the cause.
 */
package pl.evdedex.wo.foliomodel.parser;

public class FolioReaderException extends Exception {
    private static final long serialVersionUID = 1L;

    public FolioReaderException(String message) {
        super(message);
    }

    public FolioReaderException(Throwable t) {
        super(t);
    }
}
