/*
 * Action that is active while its ObjectTracker tracks no shape, and that stops tracking when it
 * is activated. The tracker is held weakly, so once it is collected the action reports inactive
 * and does nothing.
 */
package com.luciad.lucy.addons.map;

import java.lang.ref.WeakReference;

class TrackingActiveAction extends com.luciad.lucy.gui.BaseAction {

  private WeakReference<ObjectTracker> trackerRef;

  TrackingActiveAction(String name, ObjectTracker tracker) {
    super(name);
    trackerRef = new WeakReference<ObjectTracker>(tracker);
  }

  @Override
  public boolean isActive() {
    return trackerRef.get() != null && !trackerRef.get().hasTrackedShape();
  }

  @Override
  public void setActive(boolean active) {
    boolean wasActive = isActive();
    if (active) {
      if (trackerRef.get() != null) {
        trackerRef.get().stopTracking();
      }
    }

    // Fires with the states from before and after, so the change shows only when stopTracking
    // altered it; setActive(false) changes nothing.
    firePropertyChange("active", wasActive, isActive());

  }


  public void refreshActive() {
    firePropertyChange("active", null, isActive());
  }
}
