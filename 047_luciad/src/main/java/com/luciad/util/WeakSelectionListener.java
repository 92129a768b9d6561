package com.luciad.util;

import com.luciad.internal.util.Preconditions;
import com.luciad.view.LayerGroup;

import java.lang.ref.WeakReference;

/**
 * Abstract implementation of <code>SelectionListener</code> that holds a weak-reference to an object and forwards the change
 * calls to the specific methods in the listener. The subclass should add an instance of this type as a listener and remove it if the listener needs to be removed.
 */
public abstract class WeakSelectionListener<T> implements SelectionListener {

  private final WeakReference<T> target;

  /**
   * Creates a new instance.
   *
   * @param aTarget the target object.
   */
  protected WeakSelectionListener(T aTarget) {
    // Weak, so the registration does not keep the target reachable.
    target = new WeakReference<>(aTarget);
  }

  @Override
  public final void selectionChanged(SelectionChange aSelectionChange) {
    Selection selection = aSelectionChange.getSelection();
    // The selection must be non-null because it is used below to unregister this listener.
    Preconditions.requireNonNull(selection, "The ALcdWeakSelectionListener [" + this +
                                            "] can only be added to ILcdSelection instances which fire TLcdSelectionChangedEvent instances for which the getSelection() returns a non-null selection.");

    T object = target.get();
    // The target was collected: the listener unregisters from the selection and drops the change.
    if (object == null) {
      selection.removeSelectionListener(this);
      // For a LayerGroup selection, removeListener is called as well.
      if (selection instanceof LayerGroup) {
        ((LayerGroup) selection).removeListener(this);
      }
      return;
    }
    // The local strong reference keeps the target alive during the call.
    selectionChangedImpl(object, aSelectionChange);
  }

  /**
   * This method is the actual listener method.<p>
   *
   * @param aTarget          the target of the listener.
   * @param aSelectionChange the object describing the selection change.
   * @see com.luciad.util.SelectionListener#selectionChanged(SelectionChange)
   */
  protected abstract void selectionChangedImpl(T aTarget, SelectionChange aSelectionChange);

}
