package pl.evdedex.wo.utils.concurrent;

import java.util.concurrent.Executor;

/**
 * Runs tasks on an executor, a limited number at a time, the highest priority first.
 */
public class PrioritizedTaskScheduler<P extends Comparable<P>> {

    public enum PreemptionOptions {
        ALLOWED,
        NOT_ALLOWED
    }

    private final Executor _executor;
    private final int _maxConcurrentTasks;
    private final PreemptionOptions _preemptionOptions;

    public PrioritizedTaskScheduler(Executor executor, int maxConcurrentTasks, PreemptionOptions preemptionOptions) {
        _executor = executor;
        _maxConcurrentTasks = maxConcurrentTasks;
        _preemptionOptions = preemptionOptions;
    }
}
