/*
 * Watches a GxyView for resizes and for property changes that alter the shown scale, and asks
 * ScaleComboBox to schedule a refresh.
 */
package com.luciad.lucy.map;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ViewChangeListener extends ComponentAdapter implements PropertyChangeListener {

  final ScaleComboBox owner;

  ViewChangeListener(ScaleComboBox owner) {
    this.owner = owner;
  }

  @Override
  public void componentResized(ComponentEvent e) {
    owner.scheduleUpdate();
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    String property = evt.getPropertyName();
    // Names are matched ignoring case, and other properties are ignored. Each match only restarts
    // the combo's timer, so many changes in a row cause a single refresh.
    if ("scale".equalsIgnoreCase(property) ||
        "XYWorldReference".equalsIgnoreCase(property) ||
        "worldOrigin".equalsIgnoreCase(property) ||
        "viewOrigin".equalsIgnoreCase(property) ||
        "rotation".equalsIgnoreCase(property)) {

      owner.scheduleUpdate();
    }
  }
}
