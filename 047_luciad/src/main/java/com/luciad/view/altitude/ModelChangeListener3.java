/*
 * Reacts to change events whose source is a ProfileModel. If no point count is known yet, or the
 * count differs, it moves the visible window and the cursor back to the start and clears endIndex
 * before updateData runs. It then fires "Property.model", marks the layout invalid and repaints.
 */
package com.luciad.view.altitude;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ModelChangeListener3 implements ChangeListener {

  final AltitudeModel view;

  ModelChangeListener3(AltitudeModel aProfileModel) {
    view = aProfileModel;
  }

  @Override
  public void stateChanged(ChangeEvent aEvent) {
    if (aEvent.getSource() instanceof ProfileModel) {
      if (AltitudeModel.sLogger.isTraceEnabled()) {
        AltitudeModel.sLogger.trace("State of VV changed.");
      }

      if (view.pointCount == -1
          || ((ProfileModel) aEvent.getSource()).getPointCount() != view.pointCount) {
        view.firstVisibleIndex = 0;
        view.cursorHandler.setCursor(0, 0.0);
        view.endIndex = -1;
      }
      view.updateData();

      view.firePropertyChange(
          "Property.model", null, null);
      view.layoutValid = false;
      view.repaint();
    }
  }

}
