package pl.evdedex.wo.pdf;

import javax.inject.Inject;

import pl.evdedex.wo.signal.SignalFactory;

/**
 * Has no methods. It is among the application module's static injections, which need at least
 * one static field to inject.
 */
public class MuPdfLibrary {
    @Inject
    static SignalFactory sSignalFactory;
}
