/*
 * Action that is active while its ObjectTracker tracks a shape and the tracker's rotateWithObject
 * equals this action's matchValue, so two instances with opposite values act as a pair of modes.
 * setActive starts tracking the current selection if there is one, otherwise the shape and layer
 * already tracked, using this action's rotation mode.
 */
package com.luciad.lucy.addons.map;

import java.lang.ref.WeakReference;

class TrackingModeAction extends com.luciad.lucy.gui.BaseAction {

  private final boolean matchValue;
  private WeakReference<ObjectTracker> trackerRef;

  public TrackingModeAction(String name, boolean matchValue, ObjectTracker tracker) {
    super(name);
    this.matchValue = matchValue;
    this.trackerRef = new WeakReference<ObjectTracker>(tracker);
  }

  @Override
  public boolean isActive() {
    return trackerRef.get() != null && trackerRef.get().hasTrackedShape() && trackerRef.get().rotateWithObject == matchValue;
  }

  @Override
  public void setActive(boolean active) {
    // After the tracker has been collected, the action does nothing.
    if(trackerRef.get() == null) {
      return;
    }

    // The active argument is ignored, so both true and false start tracking.
    com.luciad.util.KeyValuePair domainObjectSelection = trackerRef.get().findSelection();
    Object domainObject;
    com.luciad.view.ILcdLayer layer;
    if (domainObjectSelection != null) {
      domainObject = domainObjectSelection.getValue();
      // The selection pair holds the layer as its key and the domain object as its value.
      layer = (com.luciad.view.ILcdLayer) domainObjectSelection.getKey();
    }
    else {
      domainObject = trackerRef.get().trackedShape;
      layer = trackerRef.get().layer;
    }

    trackerRef.get().startTracking(domainObject, layer, matchValue);
  }

  public void refreshActive() {
    // Fires with a null old value so that listeners read isActive again.
    firePropertyChange("active", null, isActive());
  }
}
