/*
 * Watches a Lightspeed view's property changes and unlinks the owning tracking linker when a world
 * transformation change leaves the view with a camera the linker does not support.
 */
package com.luciad.lucy.map.cameralinker.tracking;

import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.camera.LightspeedCamera;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ViewTransformListener implements PropertyChangeListener {
  final AbstractTrackingCameraLinker linker;

  ViewTransformListener(AbstractTrackingCameraLinker aLinker) {
    super();
    linker = aLinker;
  }

  // unlink when the camera of the view is no longer supported
  public void propertyChange(final PropertyChangeEvent aPropertyChangeEvent) {
    // The name compares ignoring case; every other property is ignored.
    if (!"viewXYZWorldTransformation".equalsIgnoreCase(aPropertyChangeEvent.getPropertyName())) {
      return;
    }

    // The cast holds because link() registers this listener on the map component's LightspeedView.
    final LightspeedView lightspeedView = (LightspeedView) aPropertyChangeEvent.getSource();
    final LightspeedCamera lightspeedCamera = lightspeedView.getCamera();
    if (!linker.supportsView(lightspeedCamera)) {
      linker.unlink();
    }
  }
}
