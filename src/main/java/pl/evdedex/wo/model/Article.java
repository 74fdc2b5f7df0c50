package pl.evdedex.wo.model;

import java.io.File;

import javax.inject.Inject;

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
    private volatile Operation<?> _currentStateChangingOperation = null;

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

    public boolean updateWith(ModificationKey key, ArticleDescriptor descriptor) {
        return false;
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
