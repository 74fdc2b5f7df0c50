/*
 * Opens Folio.xml in the folio's content directory through the stream factory, reads it with the
 * XML reader, and builds one Article per article descriptor. Each Article points to the subfolder
 * named by its id. The list is published only after all articles are built, as an unmodifiable
 * list, so getArticles returns an empty list before the work ends or when it fails.
 */
package pl.evdedex.wo.library.operation;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import pl.evdedex.wo.foliomodel.parser.FolioXmlReader;
import pl.evdedex.wo.model.Article;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.vo.ArticleDescriptor;
import pl.evdedex.wo.model.vo.FolioDescriptor;
import pl.evdedex.wo.utils.FileUtils;
import pl.evdedex.wo.utils.factories.StreamFactory;

/**
 * Reads an installed folio's Folio.xml into its articles, each in the folder named by its id.
 */
public class FolioParse extends Operation<Void> {

	@Inject
	FileUtils _fileUtils;

	@Inject
	FolioXmlReader _folioXmlReader;

	@Inject
	StreamFactory _streamFactory;

	private final Folio _folio;
	/**
	 * Volatile because doWork writes it on the worker thread and getArticles reads it from others.
	 */
	private volatile List<Article> _articles = Collections.emptyList();

	public FolioParse(Folio folio) {
		super(true);
		_folio = folio;
		setOwner(folio);
	}

	@Override
	protected void doWork() throws Throwable {
		File root = _folio.getContentDirectory();
		FolioDescriptor descriptor;
		// The stream is closed even if parsing throws.
		try (InputStream stream = _streamFactory.createFileInputStream(_fileUtils.createFile(root, "Folio.xml"))) {
			descriptor = _folioXmlReader.readFolioXml(stream);
		}
		List<Article> articles = new ArrayList<Article>();
		for (ArticleDescriptor article : descriptor.articleDescriptors) {
			articles.add(new Article(_folio, article.id, _fileUtils.createFile(root, article.id)));
		}
		_articles = Collections.unmodifiableList(articles);
	}

	public List<Article> getArticles() {
		return _articles;
	}
}
