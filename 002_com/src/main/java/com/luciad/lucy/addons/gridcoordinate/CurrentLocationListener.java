/*
 * Forwards location changes from the map control to the coordinate panel. On a "currentLocation"
 * property event it passes the map control's dHm() value to the panel's bS. Events for any other
 * property are ignored.
 */
package com.luciad.lucy.addons.gridcoordinate;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CurrentLocationListener implements PropertyChangeListener {
  final GridCoordinatePanel panel;

  CurrentLocationListener(GridCoordinatePanel panel) {
    this.panel = panel;
  }


  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("currentLocation".equals(evt.getPropertyName())) {
      panel.coordinatePanel.bS(panel.mapControl.dHm());
    }
  }
}
