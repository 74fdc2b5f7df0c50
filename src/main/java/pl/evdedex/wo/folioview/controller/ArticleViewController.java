/*
 * Declares ArticleViewController as a public class with no fields or methods.
 */
package pl.evdedex.wo.folioview.controller;

public class ArticleViewController {

}
