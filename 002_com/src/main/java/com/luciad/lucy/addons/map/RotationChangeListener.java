/*
 * Recomputes the pending area from the width field, converting its radians value to degrees.
 * Location x shifts by half the width change, so the horizontal middle stays put, while height and
 * y are kept.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Updates the pending area when the width field changes, keeping it centered.
 */
class RotationChangeListener implements PropertyChangeListener {
  final AreaOfInterestCustomizer customizer;

  RotationChangeListener(AreaOfInterestCustomizer owner) {
    customizer = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    com.luciad.internal.lucy.addons.areaofinterest.AreaOfInterest seg1 = (com.luciad.internal.lucy.addons.areaofinterest.AreaOfInterest) customizer.getDomainObjectContext().getDomainObject();
    double d1 = Math.toDegrees(((Double) customizer.widthField.getValue()).doubleValue());

    com.luciad.shape.ILcdPoint s1 = seg1.getLocation();
    // Example: with x 10, width 8 and a field giving 4 degrees, the new x is 10 + (8 - 4) / 2 =
    // 12. The span 12..16 keeps its middle at 14.
    customizer.pendingLocation = new com.luciad.shape.shape2D.TLcdXYPoint(s1.getX() + (seg1.getWidth() - d1) / 2, s1.getY());

    customizer.pendingSize = new com.luciad.shape.shape2D.TLcdXYBounds(0, 0, d1, seg1.getHeight());

    customizer.setChangesPending(true);
  }
}
