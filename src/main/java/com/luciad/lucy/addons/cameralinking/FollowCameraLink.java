/*
 * Follow link: a look-from tracking camera that is reset each time the link goes from unlinked to
 * linked.
 */
package com.luciad.lucy.addons.cameralinking;

import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.ALcdGLTrackingCamera;
import com.luciad.view.opengl.TLcdGLLookFromTrackingCamera;

class FollowCameraLink extends CameraTrackingLinker {

  private TLcdGLLookFromTrackingCamera lookFromCamera;

  FollowCameraLink(ILcyGLMapComponent mapComponent, Object[] objects, ILcdModel[] models, AllLayersCameraLinkerFactory modelMonitor) {
    super(mapComponent, objects, models, modelMonitor);
  }

  @Override
  protected ALcdGLTrackingCamera createTrackingCamera(ILcdXYZWorldReference worldReference) {
    // The camera is kept in a field because setLinked must reset it later.
    lookFromCamera = new TLcdGLLookFromTrackingCamera(worldReference, false, true);
    return lookFromCamera;
  }

  @Override
  public void setLinked(boolean linked) {
    // The old state is read before super.setLinked changes it; calling setLinked(true) twice
    // resets the camera only on the first call.
    boolean oldValue = isLinked();
    super.setLinked(linked);
    if (linked && !oldValue) {
      lookFromCamera.resetCamera();
    }
  }
}
