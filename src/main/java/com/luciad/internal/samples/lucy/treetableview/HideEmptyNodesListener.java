/*
 * Keeps PropertyTreeTableModel in step with its customizer's hideNullOrEmptyNodes property by
 * copying each new value into the model and rebuilding the tree.
 */
package com.luciad.internal.samples.lucy.treetableview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Updates the owning model when the hideNullOrEmptyNodes property changes.
 */
class HideEmptyNodesListener implements PropertyChangeListener {
  final PropertyTreeTableModel owner;

  HideEmptyNodesListener(PropertyTreeTableModel aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    // The new value must be a non-null Boolean; the flag is set before updateModel so the rebuild
    // uses it.
    owner.hideNullOrEmptyNodes = (Boolean) aEvt.getNewValue();
    owner.updateModel();
  }
}
