/*
 * Recomputes the pending area from the height field, converting its radians value to degrees.
 * Location y shifts by half the height change, so the vertical middle stays put, while width and x
 * are kept.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Updates the pending area when the height field changes, keeping it centered.
 */
class HeightChangeListener implements PropertyChangeListener {
  final AreaOfInterestCustomizer customizer;

  HeightChangeListener(AreaOfInterestCustomizer owner) {
    customizer = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    com.luciad.internal.lucy.addons.areaofinterest.AreaOfInterest seg1 = (com.luciad.internal.lucy.addons.areaofinterest.AreaOfInterest) customizer.getDomainObjectContext().getDomainObject();
    double d1 = Math.toDegrees(((Double) customizer.getHeightField().getValue()).doubleValue());
    com.luciad.shape.ILcdPoint s1 = seg1.getLocation();
    // Example: with y 20, height 10 and a field giving 6 degrees, the new y is 20 + (10 - 6) / 2 =
    // 22. The span 22..28 keeps its middle at 25.
    customizer.pendingLocation = new com.luciad.shape.shape2D.TLcdXYPoint(s1.getX(), s1.getY() + (seg1.getHeight() - d1) / 2);
    customizer.pendingSize = new com.luciad.shape.shape2D.TLcdXYBounds(0, 0, seg1.getWidth(), d1);
    customizer.setChangesPending(true);
  }
}
