package com.luciad.util;

import com.luciad.internal.util.TLinCheck;

import java.lang.ref.WeakReference;

/**
 * Base implementation of an ILcdStatusListener, using a {@link WeakReference}
 * to refer to an instance of <em>T</em>. Use this implementation when adding
 * the listener to an object which may outlive it or vice versa. Whenever this
 * {@link ILcdStatusListener StatusListener} receives an event, it checks whether the
 * <code>WeakReference</code> refers to a live object. If not, the listener is
 * removed from the source of the event. Otherwise, instances of the subclass are
 * asked to handle the status event on the object.
 *
 * @param <T> The type of the objects which changes are to be reflected upon
 * @param <R> The type of the objects which status changes are to be listened for.
 */
public abstract class ALcdWeakStatusListener<T, R extends ILcdStatusSource> implements ILcdStatusListener<R> {

  /**
   * Weak reference to the target; the status source holds only this listener.
   */
  private final WeakReference<T> targetRef;

  /**
   * Protected constructor, to be used by subclasses
   *
   * @param aObjectToModify The object which changes are to be reflected upon
   */
  protected ALcdWeakStatusListener(T aObjectToModify) {
    this.targetRef = new WeakReference<T>(aObjectToModify);
  }

  @Override
  public final void statusChanged(TLcdStatusEvent<R> aStatusEvent) {
    Object source = aStatusEvent.getSource();
    // Only null is checked here; a source that is not an ILcdStatusSource still fails at the cast
    // below with ClassCastException.
    TLinCheck.checkTrue(source != null, "The ALcdWeakStatusListener ["
                                        + this + "] can only be added as a listener to an ILcdStatusSource instance. "
                                        + "However, it received a TLcdStatusEvent with source ["
                                        + source + "].");
    // One read of the reference keeps the target alive for the whole call.
    T toModify = targetRef.get();
    // When the target is gone, this event only unregisters the listener and is not passed on.
    if (toModify == null) {
      ((ILcdStatusSource) source).removeStatusListener(this);
    } else {
      statusChangedImpl(toModify, aStatusEvent);
    }
  }

  /**
   * Subclasses should implement this method to handle the TLcdStatusEvent.
   * This method will only be called if the target object is still available.
   *
   * @param aTarget      the target object on which to perform the action.
   * @param aStatusEvent The event describing the status change.
   */
  protected abstract void statusChangedImpl(T aTarget, TLcdStatusEvent<R> aStatusEvent);

}
