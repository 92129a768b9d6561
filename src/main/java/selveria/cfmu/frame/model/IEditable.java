package selveria.cfmu.frame.model;

/**
 * Component whose properties can be listened to by name.
 */
public interface IEditable {

    /**
     * Listeners are registered per property name; a listener added under one name only receives
     * events for that name.
     */
    public abstract void addPropertyListener(String aPropertyName, IPropertyListener aPropertyListener);
    public abstract void removePropertyListener(String aPropertyName, IPropertyListener aPropertyListener);
}
