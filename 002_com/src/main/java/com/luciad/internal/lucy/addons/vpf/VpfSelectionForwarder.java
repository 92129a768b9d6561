package com.luciad.internal.lucy.addons.vpf;

import com.luciad.util.SelectionChange;
import com.luciad.util.SelectionListener;

/**
 * Listener that listens for selection changes on the features tree
 * and forwards this to the layer manager.
 */
class VpfSelectionForwarder implements SelectionListener {

  final VpfContentPanel panel;

  VpfSelectionForwarder(VpfContentPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void selectionChanged(SelectionChange aSelectionChange) {
    // Each changed element is forwarded with its new state, and then a single collected change
    // event is fired for the whole batch.
    for (int i = 0; i < aSelectionChange.getChangeCount(); i++) {
      Object object = aSelectionChange.getElementAt(i);
      panel.layerManager.selectObject(object, aSelectionChange.isSelected(object), 1);
    }
    panel.layerManager.fireCollectedSelectionChanges();
  }
}
