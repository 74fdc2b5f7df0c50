/*
 * Declares ContentLifecycleDelegateFactory as a public class with no fields or methods.
 */
package pl.evdedex.wo.content.delegates;

public class ContentLifecycleDelegateFactory {

}
