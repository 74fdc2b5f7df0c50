/*
 * Declares a public class whose only members are two empty public static nested classes.
 */
package pl.evdedex.wo.content.overlays.binding;

public class OverlayActionTasks {

    public static class OpenLinkActionTask {
    }

    public static class ParallelActionTask {
    }
}
