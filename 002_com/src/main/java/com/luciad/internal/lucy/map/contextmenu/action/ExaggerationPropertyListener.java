package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.view.lightspeed.ILspView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A property change listener, which checks whether the changed property is the altitude exaggeration factor
 */
class ExaggerationPropertyListener implements PropertyChangeListener {
  final ViewExaggerationControl owner;

  ExaggerationPropertyListener(ViewExaggerationControl owner) {
    this.owner = owner;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    // A null property name means "possibly everything changed", so it also triggers a resync.
    if ((evt.getPropertyName() == null) ||
        "altitudeExaggerationFactor".equals(evt.getPropertyName())) {
      // Update the sliders.
      ILspView view = (ILspView) evt.getSource();
      double exaggeration = view.bEK();
      // This throws if reached while updateSliders is already running.
      owner.updateSliders(exaggeration);
    }
  }
}
