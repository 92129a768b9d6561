/*
 * Stops the owner's current interaction when the model or visible property changes. A null
 * property name, which PropertyChangeEvent uses for an unspecified change, also stops it.
 */
package com.luciad.view.lightspeed.creation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ModelVisibilityListener implements PropertyChangeListener {
  final InteractiveLabelInteraction owner;

  ModelVisibilityListener(InteractiveLabelInteraction sThis) {
    owner = sThis;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    String propertyName = evt.getPropertyName();
    if (propertyName == null || propertyName.equals("model") || propertyName.equals("visible")) {
      owner.stopCurrent();
    }
  }
}
