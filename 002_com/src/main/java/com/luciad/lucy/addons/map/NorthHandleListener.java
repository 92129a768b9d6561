/*
 * Recomputes the pending area from the south-east corner field. It keeps the location's x and the
 * upper edge (y + height) fixed, and always flags changes pending.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Updates the pending area when the south-east corner field changes.
 */
class NorthHandleListener implements PropertyChangeListener {
  final AreaOfInterestCustomizer customizer;

  NorthHandleListener(AreaOfInterestCustomizer owner) {
    customizer = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    com.luciad.internal.lucy.addons.areaofinterest.AreaOfInterest seg1 = (com.luciad.internal.lucy.addons.areaofinterest.AreaOfInterest) customizer.getDomainObjectContext().getDomainObject();
    com.luciad.shape.ILcdPoint s1 = (com.luciad.shape.ILcdPoint) customizer.southEastField.getValue();
    // Example: with location (10, 20), width 5, height 10 and corner (18, 24), the height is 10 +
    // 20 - 24 = 6. The width is 18 - 10 = 8, and the new location is (10, 24).
    double d1 = seg1.getHeight() + seg1.getLocation().getY() - s1.getY();
    double d2 = s1.getX() - seg1.getLocation().getX();

    // A zero or negative width or height leaves the previous pending values in place, but the
    // change is still flagged.
    if ((d1 <= 0) || (d2 <= 0)) {
    } else {
      com.luciad.shape.ILcdPoint s2 = seg1.getLocation();
      customizer.pendingLocation = new com.luciad.shape.shape2D.TLcdXYPoint(s2.getX(), s1.getY());
      customizer.pendingSize = new com.luciad.shape.shape2D.TLcdXYBounds(0, 0, d2, d1);
    }

    customizer.setChangesPending(true);
  }
}
