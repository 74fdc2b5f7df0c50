package pl.evdedex.wo.signal.collection;

import java.util.List;
import java.util.Map;

import pl.evdedex.wo.signal.Signal;

/**
 * A map that tells its listeners which values were added and which were removed.
 */
public interface SignalingMap<K, V> extends Map<K, V> {

    Signal<List<V>> getAddSignal();

    Signal<List<V>> getRemoveSignal();

    /**
     * @return a plain copy of the current entries, which signals nothing
     */
    Map<K, V> clone();
}
