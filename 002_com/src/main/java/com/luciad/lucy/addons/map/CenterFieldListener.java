/*
 * Turns an edited center point into a pending location for the area. The object's current center
 * is recomputed as its location plus half its width and height. The offset from that center to the
 * new one is then added to the location, so width and height stay the same.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.luciad.internal.lucy.addons.areaofinterest.AreaOfInterest;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Editable2DPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

///////////////////////////////////////////////////////////
// Listeners
///////////////////////////////////////////////////////////

/**
 * Listens to the Center field to detect changes.
 */
class CenterFieldListener implements PropertyChangeListener {

  final AreaOfInterestCustomizer owner;

  CenterFieldListener(AreaOfInterestCustomizer aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    AreaOfInterest domainObject = (AreaOfInterest) owner.getDomainObjectContext().getDomainObject();
    ILcdPoint centerNew = (ILcdPoint) owner.centerField.getValue();
    ILcdPoint location = domainObject.getLocation();
    Editable2DPoint center = location.cloneAs2DEditablePoint();
    center.translate2D(domainObject.getWidth() / 2., domainObject.getHeight() / 2.);
    // For example, location (10,20) with width 4 and height 6 has center (12,23). A new center of
    // (15,25) shifts it by (3,2) and gives the pending location (13,22).
    owner.pendingLocation = new TLcdXYPoint(
        location.getX() + centerNew.getX() - center.getX(),
        location.getY() + centerNew.getY() - center.getY());
    owner.setChangesPending(true);
  }
}
