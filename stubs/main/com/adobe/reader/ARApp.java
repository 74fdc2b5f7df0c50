package com.adobe.reader;

import javax.inject.Inject;

import pl.evdedex.wo.signal.SignalFactory;

/**
 * Stand-in for the PDF reader library's application class, which can't be had here. The
 * application module only names it in its static injections, which need at least one static
 * field to inject.
 */
public class ARApp {
    @Inject
    static SignalFactory sSignalFactory;
}
