/*
 * Orders preview loads. The declaration order of LoadReason is compared first, so a DISPLAY load
 * always comes before a pre-cache load, and the sequence number breaks ties. Each generator stamps
 * its one reason and its own counter onto the priorities it makes.
 */
package pl.evdedex.wo.library.preview;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The lesser priority is loaded first: by reason (in the order of LoadReason), then in the order
 * the priorities were generated.
 */
public class PreviewLoadPriority implements Comparable<PreviewLoadPriority> {

    public enum LoadReason {
        DISPLAY,
        MEMORY_PRE_CACHE,
        DISK_PRE_CACHE
    }

    private final LoadReason _reason;
    private final long _sequence;

    private PreviewLoadPriority(LoadReason reason, long sequence) {
        _reason = reason;
        _sequence = sequence;
    }

    @Override
    public int compareTo(PreviewLoadPriority another) {
        int result = _reason.compareTo(another._reason);
        // For example, DISPLAY with sequence 5 comes before MEMORY_PRE_CACHE with sequence 0,
        // because the reasons differ.
        return result != 0 ? result : Long.compare(_sequence, another._sequence);
    }

    public static class PreviewLoadPriorityGenerator {
        private final LoadReason _reason;
        private final AtomicLong _generated = new AtomicLong();

        public PreviewLoadPriorityGenerator(LoadReason reason) {
            _reason = reason;
        }

        public PreviewLoadPriority next() {
            // getAndIncrement gives 0, 1, 2 and so on, and concurrent callers still get distinct
            // numbers. Two generators with the same reason count independently.
            return new PreviewLoadPriority(_reason, _generated.getAndIncrement());
        }
    }
}
