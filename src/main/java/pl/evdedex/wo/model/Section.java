package pl.evdedex.wo.model;

import javax.inject.Inject;

import pl.evdedex.wo.signal.SignalFactory;

/**
 * Has no methods. It is among the application module's static injections, which need at least
 * one static field to inject.
 */
public class Section {
    @Inject
    static SignalFactory sSignalFactory;
}
