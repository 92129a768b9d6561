package com.luciad.internal.lucy.addons.tea;

import com.luciad.util.SelectionChange;
import com.luciad.util.SelectionListener;

/**
 * Listener for changes in the selection of shapes.
 */
class SelectionChangeListener implements SelectionListener {

  final SelectedObjectsBase owner;

  /**
   * Constructor of the listener.
   *
   * @param owner command owner.
   */
  SelectionChangeListener(SelectedObjectsBase owner) {
    this.owner = owner;
  }

  @Override
  public void selectionChanged(SelectionChange selectionChange) {
    // The whole list is rebuilt from the view on every change, and the change details are ignored.
    owner.selectedItems = SelectedObjectsBase.collectSelected(owner.getLayer().getGXYView());
    owner.onSelectionChanged();
  }
}
