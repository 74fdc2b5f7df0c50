package pl.evdedex.wo.utils.concurrent;

import java.util.PriorityQueue;
import java.util.concurrent.Executor;

/**
 * Runs tasks on an executor, a limited number at a time, the highest priority first. The highest
 * priority is the least by compareTo; tasks of equal priority run in the order they were scheduled.
 */
public class PrioritizedTaskScheduler<P extends Comparable<P>> {

    public enum PreemptionOptions {
        /**
         * A waiting task whose priority is raised moves ahead of the tasks it now outranks.
         */
        ALLOWED,
        /**
         * A waiting task keeps its place in the queue.
         */
        NOT_ALLOWED
    }

    private final Executor _executor;
    private final int _maxConcurrentTasks;
    private final PreemptionOptions _preemptionOptions;
    private final PriorityQueue<Task> _waiting = new PriorityQueue<Task>();
    private int _running = 0;
    private long _scheduled = 0;

    public PrioritizedTaskScheduler(Executor executor, int maxConcurrentTasks, PreemptionOptions preemptionOptions) {
        _executor = executor;
        _maxConcurrentTasks = maxConcurrentTasks;
        _preemptionOptions = preemptionOptions;
    }

    public synchronized Task schedule(Runnable runnable, P priority) {
        Task task = new Task(runnable, priority, _scheduled++);
        _waiting.add(task);
        runWaitingTasks();
        return task;
    }

    /**
     * @return whether the task was still waiting; it will not run then
     */
    public synchronized boolean cancel(Task task) {
        return _waiting.remove(task);
    }

    public synchronized void setPriority(Task task, P priority) {
        if (_preemptionOptions == PreemptionOptions.ALLOWED && _waiting.remove(task)) {
            task._priority = priority;
            _waiting.add(task);
        }
    }

    private void runWaitingTasks() {
        while (_running < _maxConcurrentTasks && !_waiting.isEmpty()) {
            final Task task = _waiting.poll();
            _running++;
            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task._runnable.run();
                    } finally {
                        synchronized (PrioritizedTaskScheduler.this) {
                            _running--;
                            runWaitingTasks();
                        }
                    }
                }
            });
        }
    }

    public final class Task implements Comparable<Task> {
        private final Runnable _runnable;
        private final long _order;
        private P _priority;

        private Task(Runnable runnable, P priority, long order) {
            _runnable = runnable;
            _priority = priority;
            _order = order;
        }

        @Override
        public int compareTo(Task other) {
            int result = _priority.compareTo(other._priority);
            return result != 0 ? result : Long.compare(_order, other._order);
        }
    }
}
