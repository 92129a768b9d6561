/*
 * Sets the start azimuth of the customizer's ArcBand from its field through
 * AngleUtil.setStartAngle, keeping the sweep, and marks changes pending; edits during refreshes
 * are ignored.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.shape2D.ArcBand;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class StartAngleListener3 implements PropertyChangeListener {
  final ArcbandCustomizer customizer;

  StartAngleListener3(ArcbandCustomizer aCustomizer) {
    customizer = aCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if (customizer.notificationsEnabled) {
      double newAngle = Math.toDegrees(((Double) event.getNewValue()).doubleValue());
      ArcBand arc = customizer.getArcShape();
      // The degree value is applied by rotating the band: a start of 0 with a sweep of 60, set to
      // 20, ends at 80.
      AngleUtil.setStartAngle(newAngle, new EllipseRadiiAdapter(arc));
      customizer.setChangesPending(true);
    }
  }
}
