package com.luciad.view.gxy.navigation.controls;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Keeps the compass angle in step with the view's rotation and transformation.
 */
class ViewChangeListener implements PropertyChangeListener {

  final CompassControl compass;

  ViewChangeListener(CompassControl aCompass) {
    compass = aCompass;
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    //Avoid recursion when this listener is notified during an update
    if (!compass.updating) {
      //Listen to GXYView property changes.
      if ("rotation".equals(e.getPropertyName())
          || "viewOrigin".equals(e.getPropertyName())
          || "worldOrigin".equals(e.getPropertyName())
          || "scale".equals(e.getPropertyName())) {
        //Update the compass angle when the view transformation changes
        compass.setAngle(compass.getNorthAngle());
      } else if ("XYWorldReference".equals(e.getPropertyName())) {
        //Also update it when the world reference changes
        compass.setAngle(compass.getNorthAngle());
      }
    }
  }
}
