/*
 * A 3D camera linker that places the camera at the tracked point, using a look-from tracking
 * constraint on the supplied tracking point provider. LspCameraLinkerFactory builds it for the
 * "LookFrom" type, and unlike the look-at linker it takes no minimum distance.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.lucy.map.cameralinking.lightspeed.ALcyLspCameraLinker3D;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspCameraConstraint;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.camera.tracking.ALspTrackingPointProvider;
import com.luciad.view.lightspeed.camera.tracking.TLspLookFromTrackingCameraConstraint3D;

class LookFromCameraLinker3D extends ALcyLspCameraLinker3D {

  LookFromCameraLinker3D(ILcyLspMapComponent aMapComponent, Object[] aObjects, ILcdModel[] aModels) {
    super(aMapComponent, aObjects, aModels);
  }

  @Override
  protected ALspCameraConstraint<TLspViewXYZWorldTransformation3D> createCameraConstraint(ALspTrackingPointProvider aTrackingPointProvider, ILspView aView) {
    // Constructed with its flag set to true; no distance or other settings are applied beyond the
    // provider.
    TLspLookFromTrackingCameraConstraint3D constraint = new TLspLookFromTrackingCameraConstraint3D(true);
    constraint.setTrackingPointProvider(aTrackingPointProvider);
    // Raw cast to the declared generic return type, an unchecked conversion.
    return (ALspCameraConstraint) constraint;
  }

  /**
   * Returns the inherited provider unchanged, so tracking points come from the superclass logic.
   */
  @Override
  protected ALspTrackingPointProvider createTrackingPointProvider(Object[] aObjectsToTrack, ILcdModel[] aModelsToTrack, ILspView aView) {
    return super.createTrackingPointProvider(aObjectsToTrack, aModelsToTrack, aView);
  }
}
