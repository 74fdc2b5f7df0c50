package pl.evdedex.wo.library.operation;

import javax.inject.Inject;
import javax.inject.Singleton;

import dagger.ObjectGraph;

/**
 * Creates operations through the application graph, so that their members are injected before
 * postConstruct runs.
 */
@Singleton
public class OperationFactory {
    private final ObjectGraph _graph;

    @Inject
    public OperationFactory(ObjectGraph graph) {
        _graph = graph;
    }

    public <T extends Operation<?>> T createOperation(Class<T> type) {
        T operation = _graph.get(type);
        operation.postConstruct();
        return operation;
    }

    /**
     * Injects an operation that was constructed with arguments.
     */
    public <T extends Operation<?>> T prepare(T operation) {
        _graph.inject(operation);
        operation.postConstruct();
        return operation;
    }
}
