/*
 * Declares AnalyticsOverlayTrackingMonitor as a public class with no fields or methods.
 */
package pl.evdedex.wo.analytics;

public class AnalyticsOverlayTrackingMonitor {

}
