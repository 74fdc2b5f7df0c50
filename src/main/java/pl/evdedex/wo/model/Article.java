/*
 * Holds one article of a folio. The folio, id and root directory are fixed at construction, while
 * the manifest values are all replaced by each updateWith. Those values are read and written under
 * the article's monitor, though each getter locks on its own, so two getters can see different
 * updates. The current state-changing operation lives outside that lock in a volatile field and,
 * unlike in Folio, setting it sends no notification.
 */
package pl.evdedex.wo.model;

import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import pl.evdedex.wo.foliomodel.AudioOverlay;
import pl.evdedex.wo.foliomodel.SupportedOrientations;
import pl.evdedex.wo.foliomodel.WebviewOverlay;
import pl.evdedex.wo.library.operation.Operation;
import pl.evdedex.wo.model.vo.ArticleDescriptor;
import pl.evdedex.wo.signal.SignalFactory;
import pl.evdedex.wo.utils.ModificationKey;

public class Article implements Operation.Owner {

    @Inject
    static SignalFactory sSignalFactory;

    private final Folio _folio;
    private final String _id;
    private final File _root;
    /**
     * Volatile so that a thread reading it without the lock still sees the latest operation.
     */
    private volatile Operation<?> _currentStateChangingOperation = null;
    /**
     * Orientations and the HTML file stay null until the first update, and the overlay lists start
     * as empty immutable lists.
     */
    private SupportedOrientations _orientations = null;
    private File _htmlFile = null;
    private List<WebviewOverlay> _webviewOverlays = Collections.emptyList();
    private List<AudioOverlay> _audioOverlays = Collections.emptyList();

    public Article(Folio folio, String id, File root) {
        _folio = folio;
        _id = id;
        _root = root;
    }

    public String getId() {
        return _id;
    }

    public Folio getFolio() {
        return _folio;
    }

    public File getRoot() {
        return _root;
    }

    /**
     * Takes what the article's manifest says.
     *
     * @return whether the article can now be shown
     */
    public synchronized boolean updateWith(ModificationKey key, ArticleDescriptor descriptor) {
        _orientations = descriptor.orientations;
        _htmlFile = descriptor.htmlFile;
        // unmodifiableList returns a view, not a copy, so later changes to the descriptor's list
        // show through, while callers of the getters cannot change it.
        _webviewOverlays = Collections.unmodifiableList(descriptor.webviewOverlays);
        _audioOverlays = Collections.unmodifiableList(descriptor.audioOverlays);
        // A descriptor without an HTML file gives false, yet all four fields have still been
        // replaced.
        return _htmlFile != null;
    }

    public synchronized SupportedOrientations getOrientations() {
        return _orientations;
    }

    public synchronized File getHtmlFile() {
        return _htmlFile;
    }

    public synchronized List<WebviewOverlay> getWebviewOverlays() {
        return _webviewOverlays;
    }

    public synchronized List<AudioOverlay> getAudioOverlays() {
        return _audioOverlays;
    }

    @Override
    public Operation<?> getCurrentStateChangingOperation() {
        return _currentStateChangingOperation;
    }

    @Override
    public void setCurrentStateChangingOperation(Operation<?> operation) {
        _currentStateChangingOperation = operation;
    }
}
