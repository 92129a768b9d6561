/*
 * Applies an edited inner radius to the customizer's ArcBand when it does not exceed the outer
 * radius, marks changes pending, and ignores edits during field refreshes.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.shape2D.ArcBand;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class InnerRadiusListener implements PropertyChangeListener {
  final ArcbandCustomizer customizer;

  InnerRadiusListener(ArcbandCustomizer aCustomizer) {
    customizer = aCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if (customizer.notificationsEnabled) {
      ArcBand arc = customizer.getArcShape();
      double innerValue = ((Double) event.getNewValue()).doubleValue();
      // Only accept an inner radius that does not exceed the outer one
      if (innerValue <= arc.getOuterRadius()) {
        arc.setInnerRadius(innerValue);
        // A rejected value, such as 500 against an outer radius of 400, leaves both the shape and
        // the pending flag untouched.
        customizer.setChangesPending(true);
      }
    }
  }
}
