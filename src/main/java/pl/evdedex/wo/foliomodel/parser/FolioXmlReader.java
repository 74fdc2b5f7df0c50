package pl.evdedex.wo.foliomodel.parser;

import java.io.File;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.model.vo.ArticleDescriptor;

@Singleton
public class FolioXmlReader {

    @Inject
    public FolioXmlReader() {
    }

    public ArticleDescriptor readArticleFolioXml(InputStream stream, File articleRoot, boolean isRightBinding) throws FolioReaderException {
        return null;
    }
}
