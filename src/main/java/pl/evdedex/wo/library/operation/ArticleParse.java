/*
 * Reads the Folio.xml manifest in an article's root directory and updates the article with the
 * parsed descriptor, as an Operation whose work runs in doWork. The isRightBinding flag given at
 * construction is passed to the reader. A missing manifest or a reader failure is reported to the
 * logging service with its own error type, written to the debug log and then rethrown, so the
 * operation still fails. Any other exception passes through without that reporting.
 */
package pl.evdedex.wo.library.operation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URISyntaxException;

import javax.inject.Inject;

import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.foliomodel.parser.FolioReaderException;
import pl.evdedex.wo.foliomodel.parser.FolioXmlReader;
import pl.evdedex.wo.logging.LoggingService;
import pl.evdedex.wo.model.Article;
import pl.evdedex.wo.model.vo.ArticleDescriptor;
import pl.evdedex.wo.persistence.PersistenceManager;
import pl.evdedex.wo.utils.FileUtils;
import pl.evdedex.wo.utils.factories.StreamFactory;

public class ArticleParse extends Operation<Void> {
    @Inject
    FileUtils _fileUtils;

    @Inject
    FolioXmlReader _folioXmlReader;

    @Inject
    LoggingService _loggingService;

    @Inject
    PersistenceManager _persistenceManager;

    @Inject
    StreamFactory _streamFactory;

    /**
     * Passed unchanged to the XML reader on every parse.
     */
    boolean _isRightBinding = false;

    public ArticleParse(Article article, boolean isRightBinding) {
        super(true);
        _article = article;
        _isRightBinding = isRightBinding;
        setOwner(article);
    }

    @Override
    public void doWork() throws FileNotFoundException, URISyntaxException, FolioReaderException, Throwable {
        try {
            final File articleRoot = _article.getRoot();
            // For a root at /data/a1 on a system whose separator is '/', the manifest path becomes
            // /data/a1/Folio.xml.
            final File articleManifest = _fileUtils.createFile(articleRoot.getAbsolutePath() + File.separatorChar + "Folio.xml");
            final InputStream stream = _streamFactory.createFileInputStream(articleManifest);
            ArticleDescriptor descriptor = _folioXmlReader.readArticleFolioXml(stream, articleRoot, _isRightBinding);
            // _key comes from Operation and is handed to the article together with the descriptor.
            _article.updateWith(_key, descriptor);
        } catch (FileNotFoundException e) {
            // A missing manifest is reported as missing data, tagged with the folio id and the
            // article id.
            _loggingService.createLogBuilder()
                    .setIssueId(_article.getFolio().getId())
                    .setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
                    .setClientEventErrorType(LoggingService.ClientEventErrorType.MISSING_DATA)
                    .setArticleId(_article.getId())
                    .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.CANNOT_LOAD_ARTICLE)
                    .send();
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Article manifest was not found %s", new Object[]{null});
            // Rethrown after reporting, so doWork still ends with the original exception.
            throw e;
        } catch (FolioReaderException e) {
            // A reader failure is reported as an XML parse error, tagged with the same ids.
            _loggingService.createLogBuilder()
                    .setIssueId(_article.getFolio().getId())
                    .setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
                    .setClientEventErrorType(LoggingService.ClientEventErrorType.XML_PARSE)
                    .setArticleId(_article.getId())
                    .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.CANNOT_LOAD_ARTICLE)
                    .send();
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Exception thrown while reading folio.");
            throw e;
        }
    }

    private Article _article;
}
