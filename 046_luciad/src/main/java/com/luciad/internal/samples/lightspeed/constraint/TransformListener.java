/*
 * Re-applies the owning binder's view constraints whenever the view's world transformation is
 * replaced, but only while that binder is enabled.
 */
package com.luciad.internal.samples.lightspeed.constraint;

import com.luciad.view.lightspeed.transform.b_2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TransformListener implements PropertyChangeListener {
  final ConstraintBinder owner;

  TransformListener(ConstraintBinder binder) {
    owner = binder;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if ("viewXYZWorldTransformation".equals(event.getPropertyName()) && owner.enabled) {
      // applyConstraint picks the planar or the altitude constraint by the new transformation's
      // type.
      owner.applyConstraint((b_2) event.getNewValue());
    }
  }
}
