package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.view.lightspeed.ILspView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Property change listener for a view, which is listening to the 'viewXYZWorldTransformation' property change.
 */
class ExaggerationViewListener implements PropertyChangeListener {
  final ILspView view;
  final AltitudeExaggerationAction owner;

  ExaggerationViewListener(AltitudeExaggerationAction owner, ILspView view) {
    this.owner = owner;
    this.view = view;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    // Only the world transformation property triggers a visibility update. The stored view is
    // checked, not the event source.
    if ("viewXYZWorldTransformation".equals(evt.getPropertyName())) {
      owner.updateVisibility(view);
    }
  }
}
