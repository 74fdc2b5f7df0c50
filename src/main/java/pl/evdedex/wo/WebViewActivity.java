/*
 * Declares WebViewActivity as a public class with no fields or methods.
 */
package pl.evdedex.wo;

public class WebViewActivity {

}
