/*
 * Moves the inner end corner of the customizer's ArcBand to the point entered in its field and
 * marks changes pending, ignoring edits during field refreshes.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.ILcdPoint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class InnerEndLocationListener implements PropertyChangeListener {
  final ArcbandCustomizer customizer;

  InnerEndLocationListener(ArcbandCustomizer aCustomizer) {
    customizer = aCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if (customizer.notificationsEnabled) {
      ILcdPoint newLocation = (ILcdPoint) event.getNewValue();
      // Index 2 is the corner read into this field on refresh; only x and y are used.
      customizer.getArcShape().moveCorner2DPoint(2, newLocation.getX(), newLocation.getY());
      customizer.setChangesPending(true);
    }
  }
}
