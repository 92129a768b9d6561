/*
 * Forwards a map view's "rotation" property changes to its PrintAreaShape, which rotates to the
 * negated new value. Other property names are ignored, and the new value must be a Number.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.util.TargetedPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class RotationListener extends TargetedPropertyChangeListener<PrintAreaShape> {

  public RotationListener(PrintAreaShape aSource) {
    super(aSource);
  }

  protected void handleRotationChange(PrintAreaShape aSource, PropertyChangeEvent aChangeEvent) {
    if ("rotation".equals(aChangeEvent.getPropertyName())) {
      aSource.rotateToOrientation(-((Number) aChangeEvent.getNewValue()).doubleValue());
    }
  }

  @Override
  protected void propertyChangeImpl(Object aSource, PropertyChangeEvent aChangeEvent) {
    handleRotationChange((PrintAreaShape) aSource, aChangeEvent);
  }
}
