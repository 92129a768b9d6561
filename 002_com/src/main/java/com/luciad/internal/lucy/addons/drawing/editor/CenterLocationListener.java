/*
 * Moves the customizer's ArcBand to the point entered in the center location field through move2D
 * and marks changes pending, ignoring edits made during field refreshes.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.ILcdPoint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CenterLocationListener implements PropertyChangeListener {
  final ArcbandCustomizer customizer;

  CenterLocationListener(ArcbandCustomizer aCustomizer) {
    customizer = aCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if (customizer.notificationsEnabled) {
      // The cast fails if the field's value is not an ILcdPoint.
      ILcdPoint newPosition = (ILcdPoint) event.getNewValue();
      customizer.getArcShape().move2D(newPosition);
      customizer.setChangesPending(true);
    }
  }
}
