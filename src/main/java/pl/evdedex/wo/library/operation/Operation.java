package pl.evdedex.wo.library.operation;

import javax.inject.Inject;

import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;
import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.signal.SignalFactory;
import pl.evdedex.wo.utils.ModificationKey;

/**
 * A piece of work that OperationManager runs in the background. A state-changing operation is its
 * owner's current state-changing operation while it runs.
 *
 * @param <T> the type of the operation's progress
 */
public abstract class Operation<T> {

    /**
     * Something whose state operations change. It holds the state-changing operation that started
     * last; nothing makes such operations wait for each other.
     */
    public interface Owner {
        Operation<?> getCurrentStateChangingOperation();

        void setCurrentStateChangingOperation(Operation<?> operation);
    }

    /**
     * The key that this operation's changes to model objects are made with.
     */
    protected ModificationKey _key = new ModificationKey();

    @Inject
    SignalFactory _signalFactory;

    private final boolean _isStateChanging;
    private Owner _owner = null;
    private volatile boolean _cancelled = false;
    private volatile Throwable _throwable = null;
    private SignalFactory.SignalImpl<Operation<T>> _workDoneSignal;
    private SignalFactory.SignalImpl<Operation<T>> _removedSignal;
    private SignalFactory.SignalImpl<T> _progressSignal;
    private volatile T _progress = null;

    public Operation(boolean isStateChanging) {
        _isStateChanging = isStateChanging;
    }

    public void setOwner(Owner owner) {
        _owner = owner;
    }

    /**
     * Called once the operation's members are injected.
     */
    public void postConstruct() {
    }

    protected abstract void doWork() throws Throwable;

    /**
     * Runs the work on the calling thread. A failure is kept for getThrowable, and the work-done
     * signal is dispatched either way.
     */
    void run() {
        if (_isStateChanging && _owner != null) {
            _owner.setCurrentStateChangingOperation(this);
        }
        try {
            if (!_cancelled) {
                doWork();
            }
        } catch (Throwable t) {
            _throwable = t;
            DpsLog.e(DpsLogCategory.LIBRARY, t, "%s failed", getClass().getSimpleName());
        } finally {
            if (_isStateChanging && _owner != null && _owner.getCurrentStateChangingOperation() == this) {
                _owner.setCurrentStateChangingOperation(null);
            }
        }
        workDoneSignal().dispatch(this);
    }

    public void cancel() {
        _cancelled = true;
    }

    public boolean isCancelled() {
        return _cancelled;
    }

    public Throwable getThrowable() {
        return _throwable;
    }

    public Signal<Operation<T>> getWorkDoneSignal() {
        return workDoneSignal();
    }

    public Signal<Operation<T>> getRemovedSignal() {
        return removedSignal();
    }

    public T getProgress() {
        return _progress;
    }

    /**
     * Dispatches each new progress of the running work.
     */
    public synchronized Signal<T> getProgressSignal() {
        if (_progressSignal == null) {
            _progressSignal = _signalFactory.createSignal();
        }
        return _progressSignal;
    }

    protected void setProgress(T progress) {
        _progress = progress;
        ((SignalFactory.SignalImpl<T>) getProgressSignal()).dispatch(progress);
    }

    void dispatchRemoved() {
        removedSignal().dispatch(this);
    }

    private synchronized SignalFactory.SignalImpl<Operation<T>> workDoneSignal() {
        if (_workDoneSignal == null) {
            _workDoneSignal = _signalFactory.createSignal();
        }
        return _workDoneSignal;
    }

    private synchronized SignalFactory.SignalImpl<Operation<T>> removedSignal() {
        if (_removedSignal == null) {
            _removedSignal = _signalFactory.createSignal();
        }
        return _removedSignal;
    }
}
