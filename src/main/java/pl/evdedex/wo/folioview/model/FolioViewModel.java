/*
 * Holds the folio being read, the list of its parsed articles and the article on screen, and
 * announces folio and article changes through two signals made by the SignalFactory. Changing the
 * folio clears the article list and the current article, so setArticles must be called again
 * before getArticle can find anything in the new folio. Both setters compare by identity and
 * dispatch only on a real change, with the old and new values.
 */
package pl.evdedex.wo.folioview.model;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.model.Article;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.signal.ChangeSignalMessage;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.signal.SignalFactory;

/**
 * The folio being read, its parsed articles and the article shown.
 */
@Singleton
public class FolioViewModel {

    private final SignalFactory.SignalImpl<ChangeSignalMessage<Folio>> _currentFolioChangedSignal;
    private final SignalFactory.SignalImpl<ChangeSignalMessage<Article>> _currentArticleChangedSignal;
    private Folio _currentFolio = null;
    private Article _currentArticle = null;
    private List<Article> _articles = Collections.emptyList();

    @Inject
    public FolioViewModel(SignalFactory signalFactory) {
        _currentFolioChangedSignal = signalFactory.createSignal();
        _currentArticleChangedSignal = signalFactory.createSignal();
    }

    public Folio getCurrentFolio() {
        return _currentFolio;
    }

    /**
     * Makes the folio current; its articles are unknown until setArticles.
     */
    public void setCurrentFolio(Folio folio) {
        Folio old = _currentFolio;
        if (old != folio) {
            _currentFolio = folio;
            // The list is cleared first, so listeners of the article signal, dispatched next,
            // already see no articles. The article signal fires before the folio signal.
            _articles = Collections.emptyList();
            setCurrentArticle(null);
            _currentFolioChangedSignal.dispatch(new ChangeSignalMessage<Folio>(old, folio));
        }
    }

    public Signal<ChangeSignalMessage<Folio>> getCurrentFolioChangedSignal() {
        return _currentFolioChangedSignal;
    }

    public void setArticles(List<Article> articles) {
        _articles = articles;
    }

    /**
     * Linear search by id equality; it returns null when nothing matches, including while the list
     * is empty after a folio change. Every article in the list must have a non-null id.
     */
    public Article getArticle(String id) {
        for (Article article : _articles) {
            if (article.getId().equals(id)) {
                return article;
            }
        }
        return null;
    }

    public Article getCurrentArticle() {
        return _currentArticle;
    }

    /**
     * Setting the same article again, or null when none is shown, dispatches nothing.
     */
    public void setCurrentArticle(Article article) {
        Article old = _currentArticle;
        if (old != article) {
            _currentArticle = article;
            _currentArticleChangedSignal.dispatch(new ChangeSignalMessage<Article>(old, article));
        }
    }

    public Signal<ChangeSignalMessage<Article>> getCurrentArticleChangedSignal() {
        return _currentArticleChangedSignal;
    }
}
