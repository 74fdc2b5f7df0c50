/*
 * Adds each started operation to a signaling list of current operations and runs it on the
 * background executor. When run returns, the operation is removed from the list and its removed
 * signal is dispatched. Operation.run catches the work's failures, so a failed operation is
 * removed the same way.
 */
package pl.evdedex.wo.library.operation;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.signal.collection.SignalingArrayList;
import pl.evdedex.wo.utils.concurrent.BackgroundExecutor;

/**
 * Runs operations in the background and lists those that have not finished.
 */
@Singleton
public class OperationManager {
    private final BackgroundExecutor _executor;
    private final SignalingArrayList<Operation<?>> _currentOperations = new SignalingArrayList<Operation<?>>();

    @Inject
    public OperationManager(BackgroundExecutor executor) {
        _executor = executor;
    }

    public SignalingArrayList<Operation<?>> getCurrentOperations() {
        return _currentOperations;
    }

    public void start(final Operation<?> operation) {
        synchronized (_currentOperations) {
            // Added before submission, so the list shows the operation even before the executor
            // starts it.
            _currentOperations.add(operation);
        }
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                operation.run();
                synchronized (_currentOperations) {
                    _currentOperations.remove(operation);
                }
                // Dispatched after removal, so listeners already see the list without this
                // operation.
                operation.dispatchRemoved();
            }
        });
    }
}
