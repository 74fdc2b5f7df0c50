/*
 * Tells listeners which elements were added or removed. Each overriding method first lets
 * ArrayList make the change and then dispatches the affected elements on the add or the remove
 * signal. Signals are made only when asked for, and dispatch skips a signal that is still null.
 * Changes made before anyone asks for a signal therefore reach no one.
 */
package pl.evdedex.wo.signal.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.signal.SignalFactory;

/**
 * An ArrayList that dispatches the added elements after add and addAll, and the removed elements
 * after remove and clear.
 */
public class SignalingArrayList<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;

    @Inject
    static SignalFactory sSignalFactory;

    // Made on first request: a collection may be made before the static injection has run, and
    // without a listener there is nothing to dispatch.
    private transient SignalFactory.SignalImpl<List<E>> _addSignal;
    private transient SignalFactory.SignalImpl<List<E>> _removeSignal;

    public synchronized Signal<List<E>> getAddSignal() {
        if (_addSignal == null) {
            // Creation happens under the lock, so two threads asking at once get the same signal.
            _addSignal = sSignalFactory.createSignal();
        }
        return _addSignal;
    }

    public synchronized Signal<List<E>> getRemoveSignal() {
        if (_removeSignal == null) {
            _removeSignal = sSignalFactory.createSignal();
        }
        return _removeSignal;
    }

    @Override
    public boolean add(E element) {
        super.add(element);
        dispatch(_addSignal, Collections.singletonList(element));
        return true;
    }

    @Override
    public void add(int index, E element) {
        super.add(index, element);
        dispatch(_addSignal, Collections.singletonList(element));
    }

    @Override
    public boolean addAll(Collection<? extends E> elements) {
        boolean changed = super.addAll(elements);
        if (changed) {
            // The message is a copy of the argument, so handlers see the added elements even if
            // the caller later changes its collection. An empty argument changes nothing and
            // dispatches nothing.
            dispatch(_addSignal, new ArrayList<E>(elements));
        }
        return changed;
    }

    @Override
    public E remove(int index) {
        E removed = super.remove(index);
        dispatch(_removeSignal, Collections.singletonList(removed));
        return removed;
    }

    @Override
    public boolean remove(Object element) {
        // The work goes through remove(int), so the dispatch happens only once. Removing "b" from
        // [a, b, b] takes the first one, at index 1, and dispatches [b].
        int index = indexOf(element);
        if (index < 0) {
            return false;
        }
        remove(index);
        return true;
    }

    @Override
    public void clear() {
        // The contents are copied before clearing because nothing is left to report afterwards. An
        // empty list dispatches nothing.
        List<E> removed = new ArrayList<E>(this);
        super.clear();
        if (!removed.isEmpty()) {
            dispatch(_removeSignal, removed);
        }
    }

    /**
     * Reads the field rather than the getter, so a signal no one asked for is never created just
     * to dispatch.
     */
    private static <T> void dispatch(SignalFactory.SignalImpl<List<T>> signal, List<T> message) {
        if (signal != null) {
            signal.dispatch(message);
        }
    }
}
