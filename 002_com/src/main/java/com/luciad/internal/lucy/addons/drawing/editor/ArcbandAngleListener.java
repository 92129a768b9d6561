/*
 * Writes an edited arcband-angle field value into the customizer's ArcBand through
 * AngleUtil.setArcbandAngle and marks changes pending, ignoring edits made while the fields are
 * being refreshed.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.shape2D.ArcBand;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ArcbandAngleListener implements PropertyChangeListener {
  final ArcbandCustomizer customizer;

  ArcbandAngleListener(ArcbandCustomizer aCustomizer) {
    customizer = aCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if (customizer.notificationsEnabled) {
      // Field values are radians and AngleUtil works in degrees, so pi/2 becomes 90; a sweep of 60
      // set to 90 keeps the start azimuth and moves the end.
      double newAngle = Math.toDegrees(((Double) event.getNewValue()).doubleValue());
      ArcBand arc = customizer.getArcShape();
      AngleUtil.setArcbandAngle(newAngle, new EllipseRadiiAdapter(arc));
      customizer.setChangesPending(true);
    }
  }
}
