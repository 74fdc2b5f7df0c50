package pl.evdedex.wo.debug.log;

/**
 * Log categories. Each category is written as the log tag.
 */
public enum DpsLogCategory {
    ANALYTICS,
    AUTHENTICATION,
    DISTRIBUTION,
    ENTITLEMENT,
    EXTERNAL_INTENT_HANDLER,
    FOLIO_PROCESSING,
    JS_BRIDGE,
    LIBRARY,
    NETWORK,
    PREVIEW_IMAGES,
    UTILS,
    WEBVIEW
}
