/*
 * A 3D camera linker whose camera constraint looks at the tracked point. It passes the configured
 * minimum distance to the constraint, and it is built with that value by LspCameraLinkerFactory
 * for the "LookAt" type.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.lucy.map.cameralinking.lightspeed.ALcyLspCameraLinker3D;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspCameraConstraint;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.camera.tracking.ALspTrackingPointProvider;
import com.luciad.view.lightspeed.camera.tracking.TLspLookAtTrackingCameraConstraint3D;

class LookAtCameraLinker3D extends ALcyLspCameraLinker3D {

  /**
   * Given unchanged to each constraint this linker creates.
   */
  private final double minDistance;

  LookAtCameraLinker3D(ILcyLspMapComponent aMapComponent, Object[] aObjects, ILcdModel[] aModels, double aMinimumDistance) {
    super(aMapComponent, aObjects, aModels);
    minDistance = aMinimumDistance;
  }

  @Override
  protected ALspCameraConstraint<TLspViewXYZWorldTransformation3D> createCameraConstraint(ALspTrackingPointProvider aTrackingPointProvider, ILspView aView) {
    // A new constraint per call, wired to the given tracking point provider.
    TLspLookAtTrackingCameraConstraint3D constraint = new TLspLookAtTrackingCameraConstraint3D();
    constraint.setTrackingPointProvider(aTrackingPointProvider);
    constraint.setMinDistance(minDistance);
    // The raw cast adapts the concrete constraint to the declared generic return type, as an
    // unchecked conversion.
    return (ALspCameraConstraint) constraint;
  }
}
