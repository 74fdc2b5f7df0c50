package pl.evdedex.wo.model;

/**
 * Names a property of a model object that changed.
 */
public class PropertyChange<T> {
    private final T _source;
    private final String _propertyName;

    public PropertyChange(T source, String propertyName) {
        _source = source;
        _propertyName = propertyName;
    }

    public T getSource() {
        return _source;
    }

    public String getPropertyName() {
        return _propertyName;
    }
}
