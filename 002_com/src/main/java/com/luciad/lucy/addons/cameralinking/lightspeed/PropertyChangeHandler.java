/*
 * Weak property-change listener that calls onViewChanged on its CameraLinkerBase when the view's
 * XYZ world reference or its view-to-world transformation changes. That call first updates the
 * tracked objects and then refreshes the linker.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class PropertyChangeHandler extends ALcdWeakPropertyChangeListener {

  PropertyChangeHandler(CameraLinkerBase aTarget) {
    super(aTarget);
  }

  protected void handlePropertyChange(CameraLinkerBase aTarget, PropertyChangeEvent aPropertyChangeEvent) {
    final String propertyName = aPropertyChangeEvent.getPropertyName();
    // All other property names are ignored.
    if ("XYZWorldReference".equals(propertyName) || "viewXYZWorldTransformation".equals(propertyName)) {
      aTarget.onViewChanged();
    }
  }

  /**
   * The weak base class hands in the target as an Object, so it is cast back before dispatch.
   */
  protected void propertyChangeImpl(Object aTarget, PropertyChangeEvent aPropertyChangeEvent) {
    handlePropertyChange((CameraLinkerBase) aTarget, aPropertyChangeEvent);
  }

}
