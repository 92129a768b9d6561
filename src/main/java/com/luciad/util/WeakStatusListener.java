package com.luciad.util;

import com.luciad.internal.util.Preconditions;

import java.lang.ref.WeakReference;

/**
 * Abstract implementation of <code>StatusListener</code> that holds a weak-reference to an object and forwards the change
 * calls to the specific methods in the listener. The subclass should add an instance of this type as a listener and remove it if the listener needs to be removed.
 *
 */
public abstract class WeakStatusListener<T, R extends StatusSource> implements StatusListener<R> {

  private final WeakReference<T> target;

  /**
   * Creates a new instance.
   *
   * @param aTarget the target object.
   */
  protected WeakStatusListener(T aTarget) {
    // Weak, so the registration does not keep the target reachable.
    target = new WeakReference<>(aTarget);
  }

  @Override
  public final void statusChanged(StatusEvent<R> aEvent) {
    final Object source = aEvent.getSource();
    // Only null is checked here. The cast below relies on R extending StatusSource.
    Preconditions.checkTrue(source != null,
                            "The ALcdWeakStatusListener [" + this +
                            "] can only be added as a listener to an ILcdStatusSource instance. However, it received a TLcdStatusEvent with source [" +
                            source + "].");

    final T object = target.get();
    // The target was collected: the listener unregisters and drops the event. Removal only happens
    // on the next event from the source.
    if (object == null) {
      ((StatusSource) source).removeStatusListener(this);
      return;
    }

    // The local strong reference keeps the target alive during the call.
    statusChangedImpl(object, aEvent);
  }

  /**
   * Override this method to do your work. The given <code>aEvent</code> was dispached by the given
   * <code>aTarget</code>'s associated {@link StatusSource}. It was delivered on the
   * {@link #statusChanged(StatusEvent)} call to the listener. Neither argument is <code>null</code>.
   *
   * @param aTarget the <code>aTarget</code> for which the <code>aEvent</code> was fired.
   * @param aEvent  the event instance.
   */
  protected abstract void statusChangedImpl(T aTarget, StatusEvent<R> aEvent);

}
