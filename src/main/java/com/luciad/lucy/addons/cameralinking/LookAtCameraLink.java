/*
 * Look-at link: the shared tracking linker handles the map, objects and models, and this class
 * only chooses a look-at tracking camera built on the given world reference.
 */
package com.luciad.lucy.addons.cameralinking;

import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.ALcdGLTrackingCamera;
import com.luciad.view.opengl.TLcdGLLookAtTrackingCamera;

class LookAtCameraLink extends CameraTrackingLinker {

  LookAtCameraLink(ILcyGLMapComponent mapComponent, Object[] objects, ILcdModel[] models, AllLayersCameraLinkerFactory modelMonitor) {
    super(mapComponent, objects, models, modelMonitor);
  }

  @Override
  protected ALcdGLTrackingCamera createTrackingCamera(ILcdXYZWorldReference worldReference) {
    return new TLcdGLLookAtTrackingCamera(worldReference);
  }

}
