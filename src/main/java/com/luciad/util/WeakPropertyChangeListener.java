package com.luciad.util;

import com.luciad.internal.util.Preconditions;
import com.luciad.view.LayerGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Abstract implementation of <code>PropertyChangeListener</code> that holds a weak-reference to an object and forwards only
 * valid property changes as calls to the specific methods in the listener. The subclass should add an instance of this type as a listener and remove it if the listener needs to be removed.
 *
 */
public abstract class WeakPropertyChangeListener<T> implements PropertyChangeListener {

  private final WeakReference<T> target;

  /**
   * Creates a new instance.
   *
   * @param aTarget the target object.
   */
  protected WeakPropertyChangeListener(T aTarget) {
    // Weak, so the registration does not keep the target reachable.
    target = new WeakReference<>(aTarget);
  }

  @Override
  public final void propertyChange(PropertyChangeEvent aEvent) {
    final Object source = aEvent.getSource();

    // The source must be a PropertyChangeSource because it is cast below to unregister this
    // listener.
    Preconditions.checkTrue(source instanceof ILcdPropertyChangeSource,
                            "The ALcdWeakPropertyChangeListener [" + this +
                            "] can only be added as a listener to an ILcdPropertyChangeSource instance. However, it received a PropertyChangeEvent with source [" +
                            source + "].");

    final T object = target.get();
    // The target was collected: the listener unregisters and drops the event. It is only removed
    // on the next event from the source.
    if (object == null) {
      ((ILcdPropertyChangeSource) source).removePropertyChangeListener(this);
      // For a LayerGroup source, removePropertyListener is called as well.
      if (source instanceof LayerGroup) {
        ((LayerGroup) source).removePropertyListener(this);
      }
      return;
    }

    // The local strong reference keeps the target alive during the call.
    propertyChangeImpl(object, aEvent);
  }

  /**
   * Override this method to do your work. The given <code>aEvent</code> was dispached by the given
   * <code>aTarget</code>'s associated {@link PropertyChangeSource}. It was delivered on the
   * {@link #propertyChange(PropertyChangeEvent)} call to the listener. Neither argument is <code>null</code>.
   *
   * @param aTarget the <code>aTarget</code> for which the <code>aEvent</code> was fired.
   * @param aEvent  the event instance.
   */
  protected abstract void propertyChangeImpl(T aTarget, PropertyChangeEvent aEvent);

}
