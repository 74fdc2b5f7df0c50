package pl.evdedex.wo.library.preview;

public class PreviewLoadPriority implements Comparable<PreviewLoadPriority> {

    public enum LoadReason {
        MEMORY_PRE_CACHE,
        DISK_PRE_CACHE
    }

    @Override
    public int compareTo(PreviewLoadPriority another) {
        return 0;
    }

    public static class PreviewLoadPriorityGenerator {
        private final LoadReason _reason;

        public PreviewLoadPriorityGenerator(LoadReason reason) {
            _reason = reason;
        }
    }
}
