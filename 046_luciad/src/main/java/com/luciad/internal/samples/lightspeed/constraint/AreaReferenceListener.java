package com.luciad.internal.samples.lightspeed.constraint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Responsible for monitoring the view reference and keeping the transformer in the constraint (between
 * the model reference and the XYZ reference) in sync with it. Also clears the cached anchor points
 * as they would no longer be valid after a reference change.
 */
class AreaReferenceListener implements PropertyChangeListener {
  final AreaOfInterestConstraint owner;

  AreaReferenceListener(AreaOfInterestConstraint constraint) {
    owner = constraint;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    // Cached anchors are in the old XYZ world reference, so they are cleared along with the
    // transformer target.
    if ("XYZWorldReference".equals(event.getPropertyName())) {
      owner.transformer.aa((com.luciad.reference.a) event.getNewValue());
      owner.anchorPoint = null;
      owner.anchorScreenPoint = null;
      // Fires a change event so the view re-evaluates the constraint with the new reference.
      owner.fireConstraintChangeEvent();
    }
  }
}
