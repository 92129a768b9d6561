package com.luciad.util;

import com.luciad.internal.util.TLinCheck;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Base implementation of a PropertyChangeListener, using a {@link WeakReference}
 * to refer to an instance of <em>T</em>. Use this implementation when adding
 * the listener to an object which may outlive it or vice versa. Whenever this
 * <code>PropertyChangeListener</code> receives an event, it checks whether the
 * <code>WeakReference</code> refers to a live object. If not, the listener is
 * removed from the source of the event. Otherwise, instances of the subclass are
 * asked to handle the property change event on the object.
 *
 * @param <T> The type of the objects which changes are to be reflected upon
 */
public abstract class ALcdWeakPropertyChangeListener<T> implements PropertyChangeListener {

  /**
   * Weak reference to the target, so this listener never keeps the target alive.
   */
  private final WeakReference<T> targetRef;

  /**
   * Protected constructor, to be used by subclasses
   *
   * @param aObjectToModify The object which changes are to be reflected upon
   */
  protected ALcdWeakPropertyChangeListener(T aObjectToModify) {
    this.targetRef = new WeakReference<T>(aObjectToModify);
  }

  @Override
  public final void propertyChange(java.beans.PropertyChangeEvent evt) {
    Object source = evt.getSource();

    // listener can only be attached to a property change source
    TLinCheck.checkTrue(source instanceof ILcdPropertyChangeSource, "The ALcdWeakPropertyChangeListener ["
                                                                    + this + "] can only be added as a listener to an ILcdPropertyChangeSource instance. "
                                                                    + "However, it received a PropertyChangeEvent with source ["
                                                                    + source + "].");
    // One strong local reference guards the target for the duration of this call.
    T toModify = targetRef.get();
    // After collection, the next event unregisters this listener; that event itself is not
    // handled.
    if (toModify == null) {
      ((ILcdPropertyChangeSource) source).removePropertyChangeListener(this);
    } else {
      propertyChangeImpl(toModify, evt);
    }
  }

  /**
   * Subclasses should implement this method to handle the PropertyChangeEvent.
   * This method will only be called if the target object is still available.
   *
   * @param aTarget        the target object on which to perform the action.
   * @param aPropertyEvent The event describing the property change.
   */
  protected abstract void propertyChangeImpl(T aTarget, PropertyChangeEvent aPropertyEvent);

}
