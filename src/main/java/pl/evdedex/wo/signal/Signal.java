package pl.evdedex.wo.signal;

/**
 * Something that handlers can listen to. Each dispatched message reaches every handler added, and a
 * handler added with addOnce only the first one.
 */
public interface Signal<T> {

    void add(Handler<T> handler);

    void addOnce(Handler<T> handler);

    void remove(Handler<T> handler);

    interface Handler<T> {
        void onDispatch(T message);
    }
}
