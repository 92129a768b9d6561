/*
 * Recomputes, on each refresh, the list of selected objects from all layers of the view that the
 * filter accepts. It enables the action only when that count lies between the minimum and maximum
 * and, if stopOnReject is set, no object was rejected. SelectionChangeListener triggers each
 * refresh, and actionPerformed passes the last collected list to the subclass. With autoHide on,
 * the "Visible" value follows the enabled state.
 */
package com.luciad.lucy.map.actions;

import com.luciad.gui.BaseAction;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.UndoableSource;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.util.Checks;
import com.luciad.lucy.util.context.SelectionEntry;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayeredView;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Action that acts on the selected objects of a layered view. It is enabled only when the
 * number of selected objects accepted by its filter lies between the given minimum and maximum.
 */
@Deprecated
public abstract class SelectionFilterAction<S extends ILcdView & LayeredView> extends BaseAction implements UndoableSource {

  private final TLcdUndoSupport undoableSupport = new TLcdUndoSupport(this);

  private final S view;
  private final ILcdFilter<SelectionEntry> filter;
  private final int minCount;
  private final int maxCount;
  /**
   * When true, any rejected object disables the action and also ends the scan early.
   */
  private final boolean stopOnReject;

  private boolean autoHide = true;
  /**
   * Snapshot from the last refresh, passed unchanged to the subclass's actionPerformed.
   */
  private List<SelectionEntry> selectedItems;
  /**
   * Reset at the start of each scan and set when the filter rejects an entry.
   */
  private boolean rejected;

  public SelectionFilterAction(S view, ILcdFilter<SelectionEntry> filter) {
    // By default exactly one accepted object is required, and any rejection disables the action.
    this(view, filter, 1, 1, true);
  }

  public SelectionFilterAction(S view, ILcdFilter<SelectionEntry> filter, int minCount, int maxCount, boolean stopOnReject) {
    // A maximum of -1 means no upper limit.
    if (maxCount == -1) {
      maxCount = Integer.MAX_VALUE;
    }
    Checks.checkNotNull(view, "Given view is not allowed to be null");
    Checks.checkNotNull(filter, "Given filter is not allowed to be null");
    // Checked after the -1 replacement, so for example a minimum of 3 with a maximum of -1 passes.
    Checks.checkTrue(minCount <= maxCount, "Minimum[" + minCount + "] should be less than or equal to maximum[" + maxCount + "]");
    Checks.checkTrue(minCount >= 0, "Minimum[" + minCount + "] should be zero or more");
    this.view = view;
    this.filter = filter;
    this.minCount = minCount;
    this.maxCount = maxCount;
    this.stopOnReject = stopOnReject;

    // Runs last because register calls refresh, which reads the fields set above.
    SelectionChangeListener.register(this.view, this);
  }

  public S getView() {
    return view;
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoableSupport.addUndoableListener(aListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoableSupport.removeUndoableListener(aListener);
  }

  protected final void fireUndoable(ILcdUndoable undoable) {
    undoableSupport.fireUndoableHappened(undoable);
  }

  final void refresh() {
    selectedItems = collectSelection();
    updateEnabled(selectedItems);
  }

  private List<SelectionEntry> collectSelection() {
    List<SelectionEntry> list = new ArrayList<>();
    rejected = false;
    Enumeration layers = view.layers();
    while (layers.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      Enumeration selectedObjects = layer.selectedObjects();
      // Layers that don't support selection, or that return no enumeration, add nothing to the
      // list.
      if (layer.isSelectableSupported() && selectedObjects != null) {
        while (selectedObjects.hasMoreElements()) {
          Object object = selectedObjects.nextElement();
          SelectionEntry entry = new SelectionEntry(object, layer.getModel(), layer, view);
          if (filter.accept(entry)) {
            list.add(entry);
            // One entry beyond the maximum already decides the result, so scanning stops; with a
            // maximum of 1, the second accepted entry ends it with size 2.
            if (list.size() > maxCount) {
              return list;
            }
          } else {
            rejected = true;
            // Without stopOnReject, a rejected object is only skipped and the scan goes on.
            if (stopOnReject) {
              return list;
            }
          }
        }
      }
    }
    return list;
  }

  private void updateEnabled(List<SelectionEntry> aEntries) {
    // Example with a minimum and maximum of 1: one accepted and one rejected object disables the
    // action when stopOnReject is true, and enables it when it is false.
    setEnabled((!rejected || !stopOnReject) && aEntries.size() >= minCount && aEntries.size() <= maxCount);
    updateVisibility();
  }

  private void updateVisibility() {
    if (isAutoHide()) {
      // Hidden exactly when disabled; with autoHide off, the action is always visible.
      putValue("Visible", isEnabled());
    } else {
      putValue("Visible", true);
    }
  }

  /**
   * Returns whether this action is automatically hidden when it is disabled.
   *
   * @return whether this action is automatically hidden when it is disabled
   */
  public boolean isAutoHide() {
    return autoHide;
  }

  /**
   * Sets whether the action should be automatically hidden when it is disabled.
   *
   * @param aAutoHide whether the action should be automatically hidden when it is disabled
   */
  public void setAutoHide(boolean aAutoHide) {
    boolean old = autoHide;
    autoHide = aAutoHide;
    // Visibility is updated before the event, so listeners already see the new "Visible" value.
    updateVisibility();
    firePropertyChange("autoHide", old, aAutoHide);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Uses the list from the last refresh rather than scanning the view again.
    actionPerformed(e, selectedItems);
  }

  protected abstract void actionPerformed(ActionEvent e, List<SelectionEntry> sObjects);
}
