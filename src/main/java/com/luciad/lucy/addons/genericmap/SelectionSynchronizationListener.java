package com.luciad.lucy.addons.genericmap;

import com.luciad.util.ILcdSelection;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;

import java.util.Enumeration;
import java.util.Set;

/**
 * This abstract class offers a templated solution for listening to changes on an
 * <code>ILcdSelection</code> and taking appropriate actions with the goal of synchronizing
 * ILcdSelections
 * <p/>
 * Through the setActive(boolean) method you can indicate whether this instance should listen for
 * changes or not.
 */
abstract class SelectionSynchronizationListener<T extends ILcdSelection> implements ILcdSelectionListener {

  private boolean active = true;

  /**
   * This method is called when objects are selected, deselected, or both. The inner workings of
   * this method can be altered by implementing {@link #getSynchronizedSelections(ILcdSelection)},
   * {@link #beforeSynchronize(ILcdSelection)},
   * {@link #onElementSelected(ILcdSelection, Object)},
   * {@link #onElementDeselected(ILcdSelection, Object)}, and
   * {@link #afterSynchronize(ILcdSelection)}.
   *
   * @param aSelectionEvent The <code>TLcdSelectionChangedEvent</code> fired by the changed
   * <code>ILcdSelection</code>
   * @see TLcdSelectionChangedEvent
   */
  @Override
  public void selectionChanged(TLcdSelectionChangedEvent aSelectionEvent) {
    if (isActive()) {
      ILcdSelection changedSelection = aSelectionEvent.getSelection();

      if (isValidSelection(changedSelection)) {

        // Turns itself off while it writes into the other selections. Without this, each change it
        // makes would trigger this method again and loop.
        setActive(false);

        // The unchecked cast is sound only because isValidSelection accepted the selection. Remove
        // modifies the returned set, so implementations must return a mutable copy.
        Set<? extends T> selections = getSynchronizedSelections((T) changedSelection);
        selections.remove(changedSelection);
        for (T selection : selections) {
          // The enumerations are fetched again for each target, because an enumeration can be read
          // only once.
          Enumeration selectedElements = aSelectionEvent.selectedElements();
          Enumeration deselectedElements = aSelectionEvent.deselectedElements();
          beforeSynchronize(selection);
          while (selectedElements.hasMoreElements()) {
            Object selectedObject = selectedElements.nextElement();
            onElementSelected(selection, selectedObject);
          }
          while (deselectedElements.hasMoreElements()) {
            Object deselectedObject = deselectedElements.nextElement();
            onElementDeselected(selection, deselectedObject);
          }
          afterSynchronize(selection);
        }
        // Not in a finally block, so an exception in a callback leaves the listener inactive.
        setActive(true);
      } else {
        // Reached only while active. Selections that do not validate are treated as a wiring
        // error, not skipped.
        throw new IllegalArgumentException("The ALcySelectionSynchronizationListener is added to an invalid ILcdSelection [" + changedSelection + "]");
      }
    }
  }

  /**
   * Returns the <code>ILcdSelection</code>s to which the selected or deselected objects are added
   * or from which they are removed.
   *
   * @param aSelection The <code>ILcdSelection</code> which changed
   * @return The selections that are synchronized with the changed selection.
   */
  protected abstract Set<? extends T> getSynchronizedSelections(T aSelection);

  /**
   * Invoked when an object is selected.
   *
   * @param aElement the <code>Object</code> which is selected.
   */
  protected abstract void onElementSelected(T aSelection, Object aElement);

  /**
   * Invoked when an object is deselected.
   *
   * @param aElement the <code>Object</code> which is deselected.
   */
  protected abstract void onElementDeselected(T aSelection, Object aElement);

  /**
   * Invoked when the ILcdSelection changes and before the objects are selected or deselected from
   * the target <code>ILcdSelection</code>.
   *
   * @param aSelection the target selection
   */
  protected abstract void beforeSynchronize(T aSelection);

  /**
   * Invoked when the ILcdSelection changes and after the objects are selected or deselected from
   * the target <code>ILcdSelection</code>
   *
   * @param aSelection the target selection
   */
  protected abstract void afterSynchronize(T aSelection);

  /**
   * Determines whether the synchronization listener listens for changes or not.
   *
   * @return Whether the synchronization listener listens for changes or not.
   */
  public boolean isActive() {
    return active;
  }

  /**
   * Specifies that this listener should listen for changes or not
   *
   * @param aActive Whether the synchronization listener listens for changes or not.
   */
  public void setActive(boolean aActive) {
    this.active = aActive;
  }

  protected abstract boolean isValidSelection(ILcdSelection aSelection);
}
