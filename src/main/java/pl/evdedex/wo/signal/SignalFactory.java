/*
 * Makes signals that handlers register on and that their owner dispatches. A SignalImpl records
 * each handler twice: in a map holding its one-shot flag, and in a copy-on-write list fixing its
 * order. add, addOnce and remove change both under the signal's lock.
 */
package pl.evdedex.wo.signal;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SignalFactory {

    @Inject
    public SignalFactory() {
    }

    public <T> SignalImpl<T> createSignal() {
        return new SignalImpl<T>();
    }

    /**
     * A signal whose owner dispatches its messages. Handlers run on the dispatching thread, in the
     * order they were added; a handler may add or remove handlers while it runs.
     */
    public static class SignalImpl<T> implements Signal<T> {
        // The value tells whether the handler is one-shot.
        private final Map<Handler<T>, Boolean> _handlers = new ConcurrentHashMap<Handler<T>, Boolean>();
        /**
         * A dispatch walks the list as it was when the dispatch began, so a handler changing the
         * list does not disturb it, and a handler added during a dispatch first runs on the next
         * one.
         */
        private final List<Handler<T>> _order = new CopyOnWriteArrayList<Handler<T>>();

        @Override
        public void add(Handler<T> handler) {
            put(handler, false);
        }

        @Override
        public void addOnce(Handler<T> handler) {
            put(handler, true);
        }

        @Override
        public synchronized void remove(Handler<T> handler) {
            if (handler != null && _handlers.remove(handler) != null) {
                _order.remove(handler);
            }
        }

        private synchronized void put(Handler<T> handler, boolean once) {
            // A handler already present keeps its place and only takes the new flag; add followed
            // by addOnce makes it one-shot.
            if (handler != null && _handlers.put(handler, once) == null) {
                _order.add(handler);
            }
        }

        public void dispatch(T message) {
            for (Handler<T> handler : _order) {
                Boolean once;
                synchronized (this) {
                    once = _handlers.get(handler);
                    // Handlers removed after the walk began are skipped.
                    if (once == null) {
                        continue;
                    }
                    // A one-shot handler is removed before it runs, so a dispatch started from
                    // inside its own onDispatch cannot reach it again.
                    if (once) {
                        remove(handler);
                    }
                }
                handler.onDispatch(message);
            }
        }
    }
}
