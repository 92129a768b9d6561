package com.luciad.view.lightspeed.controller.visualinspection;

import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Property change listener on a view that moves the given listener to the new
 * view transformation whenever the view transformation is replaced.
 */
class ViewTransformationListener implements PropertyChangeListener {

  private final PropertyChangeListener delegate;

  public ViewTransformationListener(PropertyChangeListener aV2WListener) {
    delegate = aV2WListener;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    // Only a replaced transformation matters; the delegate moves from the old one to the new one
    // so it keeps getting width and height events.
    if ("viewXYZWorldTransformation".equals(aPropertyChangeEvent.getPropertyName())) {
      ALspViewXYZWorldTransformation oldValue = (ALspViewXYZWorldTransformation) aPropertyChangeEvent.getOldValue();
      if (oldValue != null) {
        oldValue.removePropertyChangeListener(delegate);
      }
      ALspViewXYZWorldTransformation newValue = (ALspViewXYZWorldTransformation) aPropertyChangeEvent.getNewValue();
      if (newValue != null) {
        newValue.addPropertyChangeListener(delegate);
      }
    }
  }
}
