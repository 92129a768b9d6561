package com.luciad.internal.samples.lightspeed.constraint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener that updates the target reference of the constraint's transformer when the view's XYZ world
 * reference changes. It also resets the anchor point, which was expressed in the old reference.
 */
class HeightReferenceListener implements PropertyChangeListener {
  final HeightRangeConstraint owner;

  HeightReferenceListener(HeightRangeConstraint constraint) {
    owner = constraint;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if ("XYZWorldReference".equals(event.getPropertyName())) {
      // Unlike the 2D listener there is no screen anchor here, so only the XYZ anchor needs
      // clearing.
      owner.transformer.aa((com.luciad.reference.a) event.getNewValue());
      owner.anchorPoint = null;
      owner.fireConstraintChangeEvent();
    }
  }
}
