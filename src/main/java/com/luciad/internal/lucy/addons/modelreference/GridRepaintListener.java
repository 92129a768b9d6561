package com.luciad.internal.lucy.addons.modelreference;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener to repaint the list when a property changes.
 */
class GridRepaintListener implements PropertyChangeListener {

  final GridReferenceEditor owner;

  GridRepaintListener(GridReferenceEditor aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Repaints on every property change, whatever the property name or values.
    owner.repaint();
  }
}
