package com.luciad.util;

import com.luciad.internal.util.TLinCheck;

import java.lang.ref.WeakReference;

/**
 * Base implementation of an ILcdChangeListener, using a {@link WeakReference}
 * to refer to an instance of <em>T</em>. Use this implementation when adding
 * the listener to an object which may outlive it or vice versa. Whenever this
 * {@link ILcdChangeListener ChangeListener} receives an event, it checks whether the
 * <code>WeakReference</code> refers to a live object. If not, the listener is
 * removed from the source of the event. Otherwise, instances of the subclass are
 * asked to handle the change event on the object.
 *
 * <p>Similar listeners:<br>
 * {@link ALcdWeakPropertyChangeListener}<br>
 * {@link ALcdWeakSelectionListener}
 *
 * @param <T> The type of the objects which changes are to be reflected upon
 */
public abstract class ALcdWeakChangeListener<T> implements ILcdChangeListener {

  /**
   * Only a weak reference is held, so registration on a long-lived source does not keep the target
   * reachable.
   */
  private final WeakReference<T> targetRef;

  /**
   * Protected constructor, to be used by subclasses
   *
   * @param aObjectToModify The object which changes are to be reflected upon
   */
  protected ALcdWeakChangeListener(T aObjectToModify) {
    this.targetRef = new WeakReference<T>(aObjectToModify);
  }

  @Override
  public final void stateChanged(TLcdChangeEvent aChangeEvent) {
    Object source = aChangeEvent.getSource();
    // The source must be an ILcdChangeSource, because the cast below is needed to unregister once
    // the target is gone.
    TLinCheck.checkTrue(source instanceof ILcdChangeSource, "The ALcdWeakChangeListener ["
                                                            + this + "] can only be added as a listener to an ILcdChangeSource instance. "
                                                            + "However, it received a TLcdChangeEvent with source ["
                                                            + source + "].");
    // Read once into a local variable so the target cannot be collected between the null check and
    // the call.
    T toModify = targetRef.get();
    // When the target has been collected, the listener removes itself lazily on the next event;
    // until an event arrives it stays registered.
    if (toModify == null) {
      ((ILcdChangeSource) source).removeChangeListener(this);
    } else {
      stateChangedImpl(toModify, aChangeEvent);
    }
  }

  /**
   * Subclasses should implement this method to handle the TLcdChangeEvent.
   * This method will only be called if the target object is still available.
   *
   * @param aTarget      the target object on which to perform the action.
   * @param aChangeEvent The event describing the change.
   */
  protected abstract void stateChangedImpl(T aTarget, TLcdChangeEvent aChangeEvent);

}
