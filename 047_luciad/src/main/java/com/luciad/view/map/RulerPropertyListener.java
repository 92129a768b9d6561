/*
 * Responds to any property change on the view by erasing the ghost and resetting the measurement.
 * It then refreshes the dialog from the zeroed values, so it shows "0cm", "0cm" and "0°".
 */
package com.luciad.view.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RulerPropertyListener implements PropertyChangeListener {

  final RulerController2 controller;

  RulerPropertyListener( RulerController2 controller ) {
    this.controller = controller;
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    controller.eraseGhost();
    controller.reset();

    controller.updateDistanceLabel( controller.segmentDistance, null );
    controller.updateTotalLabel( controller.totalDistance + controller.segmentDistance, null );
    controller.updateAngleLabel( controller.segmentAngle, null );
  }
}
