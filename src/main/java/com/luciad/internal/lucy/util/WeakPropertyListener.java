package com.luciad.internal.lucy.util;

import com.luciad.lucy.ILcyLucyEnv;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * A weak property listener is a listener that only maintains a weak reference
 * to a modifiable object.
 * <p>
 * Once the object has been garbage collected, the listener removes itself
 * from the Lucy back-end it was created with upon the next property change event.
 * </p>
 * <p>
 * Subclasses must implement {@link #propertyChangeImpl(Object, java.beans.PropertyChangeEvent)}
 * instead of {@link #propertyChange(java.beans.PropertyChangeEvent)}; the listener method
 * will delegate to the former implementation.
 * </p>
 *
 * @param <T> the type of object to modify.
 */
@Deprecated
public abstract class WeakPropertyListener<T> implements PropertyChangeListener {

    private final ILcyLucyEnv lucyEnv;
    /**
     * Only a weak reference is held, so this listener, while still registered, does not keep the
     * target from being garbage collected.
     */
    private final WeakReference<T> target;

    /**
     * Creates a new listener for the given object to modify.
     *
     * @param lucyEnv the Lucy back-end.
     * @param target  the target to modify.
     */
    public WeakPropertyListener(ILcyLucyEnv lucyEnv, T target) {
        Preconditions.checkNotNull(lucyEnv, "The Lucy back-end must not be null");
        Preconditions.checkNotNull(target, "The object to modify must not be null");

        this.target = new WeakReference<T>(target);
        this.lucyEnv = lucyEnv;
    }

    /**
     * Getter of the Lucy back-end this property listener was created with.
     *
     * @return the Lucy back-end this property listener was created with.
     */
    public ILcyLucyEnv getLucyEnv() {
        return lucyEnv;
    }

    /**
     * Propagates the event to its subclasses, unless the target has been garbage collected, in which
     * case this property listener is removed from the {@link ILcyLucyEnv} it was created with.
     *
     * @param event the event to handle.
     */
    @Override
    public final void propertyChange(PropertyChangeEvent event) {
        // The reference is read once into a local, so the target cannot be collected between the
        // null check and the delegation.
        T object = target.get();
        if (object == null) {
            // Cleanup is lazy: the listener stays registered until the first event after the
            // target is collected, and that event is not delivered.
            lucyEnv.removePropertyChangeListener(this);
        } else {
            propertyChangeImpl(object, event);
        }
    }

    /**
     * Event handler.
     *
     * @param object the target object to modify
     * @param event  the event to handle.
     */
    public abstract void propertyChangeImpl(T object, PropertyChangeEvent event);
}
