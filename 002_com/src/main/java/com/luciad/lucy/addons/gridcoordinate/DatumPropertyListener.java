/*
 * Pushes the newly selected datum into the coordinate panel whenever DatumSelectionPanel fires
 * DATUM_PROPERTY. Changes to any other property name are ignored.
 */
package com.luciad.lucy.addons.gridcoordinate;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class DatumPropertyListener implements PropertyChangeListener {
  final GridCoordinatePanel panel;

  DatumPropertyListener(GridCoordinatePanel panel) {
    this.panel = panel;
  }


  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (DatumSelectionPanel.DATUM_PROPERTY.equals(evt.getPropertyName())) {
      panel.coordinatePanel.s(panel.datumPanel.getSelectedDatum());
    }
  }
}
