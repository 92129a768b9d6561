/*
 * Watches the checkbox column of the layer table and fires the panel's selection property changes.
 * It keeps the last known values so the first two properties fire only on real changes.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Table model listener that checks for changes in the selected item count and fires property
 * changes as necessary.
 */
class SelectionStateListener implements TableModelListener {
  /**
   * Holds the last isSelectionEmpty result, so true means nothing was selected. The fired old and
   * new values are negated.
   */
  private boolean lastHasSelection;
  private int lastSelectionSize;
  final LayerSelectionPanel owner;

  SelectionStateListener(LayerSelectionPanel owner) {
    this.owner = owner;
    this.lastHasSelection = owner.layerModel.isSelectionEmpty();
    this.lastSelectionSize = owner.layerModel.getSelectedCount();
  }

  @Override
  public void tableChanged(TableModelEvent e) {
    // Row insert and delete events carry ALL_COLUMNS rather than 0, so they are skipped here. The
    // counts are rechecked only at the next checkbox edit.
    if (e.getColumn() != 0) return;

    boolean oldSelectionEmpty = lastHasSelection;
    boolean newSelectionEmpty = owner.layerModel.isSelectionEmpty();
    if (newSelectionEmpty != lastHasSelection) {
      lastHasSelection = newSelectionEmpty;
      owner.firePropertyChange(
          LayerSelectionPanel.PROP_HAS_SELECTION, !oldSelectionEmpty, !newSelectionEmpty);
    }

    int oldSelectionSize = lastSelectionSize;
    int newSelectionSize = owner.layerModel.getSelectedCount();
    if (oldSelectionSize != newSelectionSize) {
      lastSelectionSize = newSelectionSize;
      owner.firePropertyChange(
          LayerSelectionPanel.PROP_SELECTION_SIZE, oldSelectionSize, newSelectionSize);
    }

    // PROP_SELECTION is fired on every change in the checkbox column
    owner.fireObjectPropertyChange(LayerSelectionPanel.PROP_SELECTION, new Object(), new Object());
  }
}
