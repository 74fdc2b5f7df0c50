/*
 * Checks signal dispatch: handler order, one-shot handlers, removal before and during a dispatch,
 * and duplicate adds, then the add and remove signals raised by the signaling map and list. Every
 * handler comes from recorder, which appends "name:message" to _received, so each test asserts a
 * single list of strings in dispatch order.
 */
package pl.evdedex.wo.signal;

import pl.evdedex.wo.TestSupport;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import pl.evdedex.wo.signal.collection.SignalingArrayList;
import pl.evdedex.wo.signal.collection.SignalingHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SignalTest extends TestSupport {
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list.
     */
    private final List<String> _received = new ArrayList<String>();

    /**
     * Generic so one recorder serves both Integer signals and the collection signals, whose
     * messages are lists.
     */
    private <T> Signal.Handler<T> recorder(final String name) {
        return new Signal.Handler<T>() {
            @Override
            public void onDispatch(T message) {
                _received.add(name + ":" + message);
            }
        };
    }

    @Test
    public void dispatchReachesHandlersInOrderAndOneShotHandlersOnce() {
        SignalFactory.SignalImpl<Integer> signal = new SignalFactory().createSignal();
        Signal.Handler<Integer> removed = recorder("removed");
        signal.add(recorder("a"));
        signal.addOnce(recorder("once"));
        signal.add(removed);
        // Removed before any dispatch, so it never appears in the result.
        signal.remove(removed);

        signal.dispatch(1);
        signal.dispatch(2);

        // Handlers run in the order they were added, and the one-shot handler runs on the first
        // dispatch only.
        assertEquals(Arrays.asList("a:1", "once:1", "a:2"), _received);
    }

    @Test
    public void handlerAddedTwiceRunsOnceAndMayRemoveItselfWhileDispatching() {
        final SignalFactory.SignalImpl<Integer> signal = new SignalFactory().createSignal();
        Signal.Handler<Integer> twice = recorder("twice");
        signal.add(twice);
        // The second add of the same handler leaves one registration, which is why each dispatch
        // records "twice" once.
        signal.add(twice);
        signal.add(new Signal.Handler<Integer>() {
            @Override
            public void onDispatch(Integer message) {
                _received.add("self:" + message);
                // A handler that removes itself during a dispatch still gets that message but not
                // the next one, and the dispatch still reaches the handlers around it.
                signal.remove(this);
            }
        });

        signal.dispatch(1);
        signal.dispatch(2);

        assertEquals(Arrays.asList("twice:1", "self:1", "twice:2"), _received);
    }

    @Test
    public void mapSignalsAddedAndRemovedValues() {
        SignalingHashMap<String, String> map = new SignalingHashMap<String, String>();
        map.getAddSignal().add(this.<List<String>>recorder("add"));
        map.getRemoveSignal().add(this.<List<String>>recorder("remove"));

        map.put("k", "v1");
        // Replacing v1 under the same key signals removal of the old value, then addition of the
        // new one.
        map.put("k", "v2");
        // Removing a key that isn't there signals nothing, and neither does the second clear of an
        // empty map below.
        map.remove("missing");
        map.remove("k");
        map.put("a", "x");
        map.clear();
        map.clear();

        assertEquals(Arrays.asList("add:[v1]", "remove:[v1]", "add:[v2]", "remove:[v2]", "add:[x]", "remove:[x]"), _received);

        map.put("b", "y");
        _received.clear();
        // Changes to the clone reach neither the original's handlers nor the original's entries.
        Map<String, String> copy = map.clone();
        copy.remove("b");
        assertTrue(_received.isEmpty());
        assertTrue(map.containsKey("b"));
    }

    @Test
    public void listSignalsAddedAndRemovedElements() {
        SignalingArrayList<String> list = new SignalingArrayList<String>();
        list.getAddSignal().add(this.<List<String>>recorder("add"));
        list.getRemoveSignal().add(this.<List<String>>recorder("remove"));

        list.add("a");
        list.addAll(Arrays.asList("b", "c"));
        // Removing an element that isn't there returns false and signals nothing.
        assertFalse(list.remove("missing"));
        list.remove("b");
        // clear sends one remove signal carrying every remaining element in list order, here a and
        // c.
        list.clear();

        assertEquals(Arrays.asList("add:[a]", "add:[b, c]", "remove:[b]", "remove:[a, c]"), _received);
    }
}
