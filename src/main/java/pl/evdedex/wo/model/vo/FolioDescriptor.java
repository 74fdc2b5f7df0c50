package pl.evdedex.wo.model.vo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What a server or a folio's manifest says of a folio. A null field leaves the folio's value as it
 * is.
 */
public class FolioDescriptor {
    public String id = null;
    public String productId = null;
    public String magazineTitle = null;
    public String folioNumber = null;
    public Date date = null;
    public String price = null;
    public Boolean isFree = null;
    public String subpath = null;
    public String entitlementType = null;
    public String subscriberId = null;
    public String subscriberType = null;
    public Boolean installed = null;
    public List<ArticleDescriptor> articleDescriptors = new ArrayList<ArticleDescriptor>();
}
