package pl.evdedex.wo.model.vo;

import pl.evdedex.wo.foliomodel.SupportedOrientations;

public class ArticleDescriptor {
    public SupportedOrientations orientations = null;
}
