/*
 * Sets the end azimuth of the customizer's ArcBand from its field through AngleUtil.setEndAngle,
 * keeping the sweep, and marks changes pending; edits during refreshes are ignored.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.shape2D.ArcBand;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EndAngleListener3 implements PropertyChangeListener {
  final ArcbandCustomizer customizer;

  EndAngleListener3(ArcbandCustomizer aCustomizer) {
    customizer = aCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if (customizer.notificationsEnabled) {
      double newAngle = Math.toDegrees(((Double) event.getNewValue()).doubleValue());
      ArcBand arc = customizer.getArcShape();
      // The degree value is applied by rotating the band: a start of 0 and end of 60, set to end
      // at 90, now start at 30.
      AngleUtil.setEndAngle(newAngle, new EllipseRadiiAdapter(arc));
      customizer.setChangesPending(true);
    }
  }
}
