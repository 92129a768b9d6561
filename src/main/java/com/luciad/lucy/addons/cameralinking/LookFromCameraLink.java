/*
 * Builds the LookFrom link's tracking camera from a world reference and keeps it in a field; the
 * constructor hands everything to CameraTrackingLinker unchanged.
 */
package com.luciad.lucy.addons.cameralinking;

import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.ALcdGLTrackingCamera;
import com.luciad.view.opengl.TLcdGLLookFromTrackingCamera;

/**
 * Camera link of type LookFrom; its tracking camera uses both flags set to true, unlike
 * FollowCameraLink.
 */
class LookFromCameraLink extends CameraTrackingLinker {

  /**
   * Null until createTrackingCamera runs; unlike FollowCameraLink, nothing here resets it when the
   * link is turned on.
   */
  private TLcdGLLookFromTrackingCamera lookFromCamera;

  LookFromCameraLink(ILcyGLMapComponent mapComponent, Object[] objects, ILcdModel[] models, AllLayersCameraLinkerFactory modelMonitor) {
    super(mapComponent, objects, models, modelMonitor);
  }

  @Override
  protected ALcdGLTrackingCamera createTrackingCamera(ILcdXYZWorldReference worldReference) {
    // Each call replaces the stored camera with a new one.
    lookFromCamera = new TLcdGLLookFromTrackingCamera(worldReference, true, true);
    return lookFromCamera;
  }
}
