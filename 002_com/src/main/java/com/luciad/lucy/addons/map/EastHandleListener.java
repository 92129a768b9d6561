/*
 * Recomputes the pending area from the north-west corner field. It keeps the right edge (x +
 * width) and the location's y fixed, and always flags changes pending.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Updates the pending area when the north-west corner field changes.
 */
class EastHandleListener implements PropertyChangeListener {
  final AreaOfInterestCustomizer customizer;

  EastHandleListener(AreaOfInterestCustomizer owner) {
    customizer = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    com.luciad.internal.lucy.addons.areaofinterest.AreaOfInterest seg1 = (com.luciad.internal.lucy.addons.areaofinterest.AreaOfInterest) customizer.getDomainObjectContext().getDomainObject();
    com.luciad.shape.ILcdPoint s1 = (com.luciad.shape.ILcdPoint) customizer.northWestField.getValue();
    // Example: with location (10, 20), width 5 and corner (12, 30), the width is 5 + (10 - 12) =
    // 3. The height is 30 - 20 = 10, and the new location is (12, 20).
    double d1 = seg1.getWidth() + (seg1.getLocation().getX() - s1.getX());
    double d2 = s1.getY() - seg1.getLocation().getY();
    com.luciad.shape.ILcdPoint s2 = seg1.getLocation();

    // A corner that gives zero or negative width or height leaves the pending location and size as
    // they were. The change is still flagged.
    if ((d1 <= 0) || (d2 <= 0)) {
    } else {
      customizer.pendingLocation = new com.luciad.shape.shape2D.TLcdXYPoint(s1.getX(), s2.getY());
      customizer.pendingSize = new com.luciad.shape.shape2D.TLcdXYBounds(0, 0, d1, d2);
    }

    customizer.setChangesPending(true);
  }
}
