/*
 * Declares an empty public class with only its implicit no-argument constructor.
 */
package pl.evdedex.wo.webview;

public class JavascriptEventToViewerGesture {

}
