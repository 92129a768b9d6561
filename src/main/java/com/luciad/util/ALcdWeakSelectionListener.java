package com.luciad.util;

import com.luciad.internal.util.TLinCheck;

import java.lang.ref.WeakReference;

/**
 * Base implementation of an ILcdSelectionListener, using a {@link WeakReference}
 * to refer to an instance of <em>T</em>. Use this implementation when adding
 * the listener to an object which may outlive it or vice versa. Whenever this
 * {@link ILcdSelectionListener SelectionListener} receives an event, it checks whether the
 * <code>WeakReference</code> refers to a live object. If not, the listener is
 * removed from the selection. Otherwise, instances of the subclass are
 * asked to handle the selection changed event on the object.
 *
 * <p>This implementation requires that the event fired by the
 * <code>ILcdSelection</code> instance should return a non-null selection
 * from the {@link TLcdSelectionChangedEvent#getSelection()} method.
 *
 * @param <T> The type of the objects which changes are to be reflected upon
 */
public abstract class ALcdWeakSelectionListener<T> implements ILcdSelectionListener {

  /**
   * Weak reference to the target; the selection keeps only this listener alive, not the target.
   */
  private final WeakReference<T> targetRef;

  /**
   * Protected constructor, to be used by subclasses
   *
   * @param aObjectToModify The object which selection changes are to be reflected upon
   */
  protected ALcdWeakSelectionListener(T aObjectToModify) {
    this.targetRef = new WeakReference<T>(aObjectToModify);
  }

  @Override
  public final void selectionChanged(TLcdSelectionChangedEvent aSelectionEvent) {
    // The selection is taken from the event rather than from the source, because it is the object
    // this listener is removed from.
    ILcdSelection selection = aSelectionEvent.getSelection();
    // A null selection is rejected because removing the listener below would otherwise fail.
    TLinCheck.checkNotNull(selection, "The ALcdWeakSelectionListener [" + this
                                      + "] can only be added to ILcdSelection instances which fire TLcdSelectionChangedEvent instances "
                                      + "for which the getSelection() returns a non-null selection.");

    // Kept in a local variable so the target stays reachable while the subclass handles the event.
    T toModify = targetRef.get();
    if (toModify == null) {
      // Removal happens lazily, only when an event arrives after the target was collected.
      selection.removeSelectionListener(this);
    } else {
      selectionChangedImpl(toModify, aSelectionEvent);
    }
  }

  /**
   * Subclasses should implement this method to handle the TLcdSelectionChangedEvent.
   * This method will only be called if the target object is still available.
   *
   * @param aTarget        the target object on which to perform the action.
   * @param aSelectionEvent The event describing the selection change.
   */
  protected abstract void selectionChangedImpl(T aTarget, TLcdSelectionChangedEvent aSelectionEvent);

}
