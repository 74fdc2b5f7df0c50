package pl.evdedex.wo.signal.collection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.signal.SignalFactory;

/**
 * A HashMap that dispatches the added values after put and putAll, and the removed values after
 * remove and clear. A value replaced under its key counts as removed and its successor as added.
 */
public class SignalingHashMap<K, V> extends HashMap<K, V> implements SignalingMap<K, V> {
    private static final long serialVersionUID = 1L;

    @Inject
    static SignalFactory sSignalFactory;

    // Made on first request: a collection may be made before the static injection has run, and
    // without a listener there is nothing to dispatch.
    private transient SignalFactory.SignalImpl<List<V>> _addSignal;
    private transient SignalFactory.SignalImpl<List<V>> _removeSignal;

    @Override
    public synchronized Signal<List<V>> getAddSignal() {
        if (_addSignal == null) {
            _addSignal = sSignalFactory.createSignal();
        }
        return _addSignal;
    }

    @Override
    public synchronized Signal<List<V>> getRemoveSignal() {
        if (_removeSignal == null) {
            _removeSignal = sSignalFactory.createSignal();
        }
        return _removeSignal;
    }

    @Override
    public V put(K key, V value) {
        boolean replaced = containsKey(key);
        V old = super.put(key, value);
        if (replaced) {
            dispatch(_removeSignal, Collections.singletonList(old));
        }
        dispatch(_addSignal, Collections.singletonList(value));
        return old;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        List<V> removed = new ArrayList<V>();
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            if (containsKey(entry.getKey())) {
                removed.add(get(entry.getKey()));
            }
        }
        super.putAll(map);
        if (!removed.isEmpty()) {
            dispatch(_removeSignal, removed);
        }
        if (!map.isEmpty()) {
            dispatch(_addSignal, new ArrayList<V>(map.values()));
        }
    }

    @Override
    public V remove(Object key) {
        boolean present = containsKey(key);
        V old = super.remove(key);
        if (present) {
            dispatch(_removeSignal, Collections.singletonList(old));
        }
        return old;
    }

    @Override
    public void clear() {
        List<V> removed = new ArrayList<V>(values());
        super.clear();
        if (!removed.isEmpty()) {
            dispatch(_removeSignal, removed);
        }
    }

    @Override
    public Map<K, V> clone() {
        return new HashMap<K, V>(this);
    }

    private static <T> void dispatch(SignalFactory.SignalImpl<List<T>> signal, List<T> message) {
        if (signal != null) {
            signal.dispatch(message);
        }
    }
}
