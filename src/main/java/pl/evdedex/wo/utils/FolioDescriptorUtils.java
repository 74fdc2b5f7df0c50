/*
 * Derives facts about a folio descriptor: the orientations every article allows, whether it is a
 * stage (a non-empty subpath), and whether the library model holds a viewable folio under the
 * descriptor's id.
 */
package pl.evdedex.wo.utils;

import com.google.common.base.Strings;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.foliomodel.SupportedOrientations;
import pl.evdedex.wo.library.model.LibraryModel;
import pl.evdedex.wo.model.Folio;
import pl.evdedex.wo.model.vo.ArticleDescriptor;
import pl.evdedex.wo.model.vo.FolioDescriptor;

@Singleton
public class FolioDescriptorUtils {

    @Inject
    LibraryModel _libraryModel;

    @Inject
    public FolioDescriptorUtils() {
    }

    /**
     * Starts from the first article's orientations and narrows them with each article's non-null
     * value in turn, stopping early once NONE is reached; a folio with no articles gives null.
     */
    public SupportedOrientations evaluateSupportedOrientations(FolioDescriptor folio) {
        SupportedOrientations orientations = null;
        if (!folio.articleDescriptors.isEmpty()) {
            orientations = folio.articleDescriptors.get(0).orientations;
            for (ArticleDescriptor articleDescriptor : folio.articleDescriptors) {
                if (articleDescriptor.orientations != null) {
                    orientations = SupportedOrientations.lowestCommonSupportedOrientation(orientations, articleDescriptor.orientations);
                    if (orientations == SupportedOrientations.NONE) break;
                }
            }
        }
        return orientations;
    }

    public boolean isStage(FolioDescriptor descriptor) {
        return !Strings.isNullOrEmpty(descriptor.subpath);
    }

    public boolean isViewable(FolioDescriptor descriptor) {
        // Gives false when the library has no folio for this id.
        Folio folio = _libraryModel.getFolios().get(descriptor.id);
        return folio != null && folio.isViewable();
    }
}
