/*
 * Declares RendererFactory as a public class with no fields or methods.
 */
package pl.evdedex.wo.content;

public class RendererFactory {

}
