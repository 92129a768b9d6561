/*
 * Applies an edited outer radius to the customizer's ArcBand when it is not below the inner
 * radius, marks changes pending, and ignores edits during field refreshes.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.shape2D.ArcBand;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class OuterRadiusListener implements PropertyChangeListener {
  final ArcbandCustomizer customizer;

  OuterRadiusListener(ArcbandCustomizer aCustomizer) {
    customizer = aCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if (customizer.notificationsEnabled) {
      ArcBand arc = customizer.getArcShape();
      double outerValue = ((Double) event.getNewValue()).doubleValue();
      // Only accept an outer radius that is not smaller than the inner one
      if (arc.getInnerRadius() <= outerValue) {
        arc.setOuterRadius(outerValue);
        // A rejected value, such as 100 against an inner radius of 200, leaves both the shape and
        // the pending flag untouched.
        customizer.setChangesPending(true);
      }
    }
  }
}
