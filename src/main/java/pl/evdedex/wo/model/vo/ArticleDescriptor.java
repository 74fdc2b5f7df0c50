/*
 * Carries one article's manifest values into Article.updateWith, which reads every field except
 * the id. The overlay lists start empty, so an update without overlays leaves empty lists rather
 * than null.
 */
package pl.evdedex.wo.model.vo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.evdedex.wo.foliomodel.AudioOverlay;
import pl.evdedex.wo.foliomodel.SupportedOrientations;
import pl.evdedex.wo.foliomodel.WebviewOverlay;

public class ArticleDescriptor {
    public String id = null;
    public SupportedOrientations orientations = null;
    public File htmlFile = null;
    public List<WebviewOverlay> webviewOverlays = new ArrayList<WebviewOverlay>();
    public List<AudioOverlay> audioOverlays = new ArrayList<AudioOverlay>();
}
