/*
 * Declares OverlayBindingActionService as a public class with no fields or methods.
 */
package pl.evdedex.wo.content.overlays.binding;

public class OverlayBindingActionService {

}
