/*
 * Keeps one property listener attached to whatever controller the view has. On each "controller"
 * property change, the listener is removed from the old controller and added to the new one.
 * HighResolutionHolder uses this to follow the primary view's cursor.
 */
package com.luciad.view.lightspeed;

import com.luciad.view.lightspeed.controller.ALspController;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ControllerChangeListener implements PropertyChangeListener {

  final PropertyChangeListener listener;
  final HighResolutionHolder holder;

  ControllerChangeListener(HighResolutionHolder holder, PropertyChangeListener listener) {
    this.holder = holder;
    this.listener = listener;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("controller".equals(evt.getPropertyName())) {
      ALspController controller = (ALspController) evt.getOldValue();
      if (controller != null) {
        controller.removePropertyChangeListener(listener);
      }
      controller = (ALspController) evt.getNewValue();
      if (controller != null) {
        controller.addPropertyChangeListener(listener);
      }
    }
  }
}
