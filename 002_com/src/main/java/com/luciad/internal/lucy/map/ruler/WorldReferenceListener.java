/*
 * Keeps a ProjectionComboBox in step with its view: a property change whose name equals
 * "XYWorldReference", ignoring case, makes the box call updateSelection, and other properties are
 * ignored.
 */
package com.luciad.internal.lucy.map.ruler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to changes in the WorldReference of a view
 */
class WorldReferenceListener implements PropertyChangeListener {
  final ProjectionComboBox owner;
  WorldReferenceListener(ProjectionComboBox combo) {
    owner = combo;
  }
  public void propertyChange(PropertyChangeEvent pce) {
    String propertyName = pce.getPropertyName();
    if (propertyName.equalsIgnoreCase("XYWorldReference")) {
      owner.updateSelection();
    }
  }
}
