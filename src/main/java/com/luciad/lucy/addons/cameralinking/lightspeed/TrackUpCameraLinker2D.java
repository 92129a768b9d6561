/*
 * A 2D camera linker using a look-at tracking constraint built with its flag true. It otherwise
 * matches NorthUpCameraLinker2D, which passes false. LspCameraLinkerFactory creates it for the
 * "TrackUp" type on 2D views.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.lucy.map.cameralinking.lightspeed.ALcyLspCameraLinker2D;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspCameraConstraint;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.tracking.TLspLookAtTrackingCameraConstraint2D;
import com.luciad.view.lightspeed.camera.tracking.TLspModelElementTrackingPointProvider;

class TrackUpCameraLinker2D extends ALcyLspCameraLinker2D {
  TrackUpCameraLinker2D(ILcyLspMapComponent aMapComponent, Object[] aObjects, ILcdModel[] aModels) {
    super(aMapComponent, aObjects, aModels);
  }

  @Override
  protected ALspCameraConstraint<TLspViewXYZWorldTransformation2D> createCameraConstraint(TLspModelElementTrackingPointProvider aTrackingPointProvider, ILspView aView) {
    // Each call builds a new constraint bound to the given model element tracking provider.
    TLspLookAtTrackingCameraConstraint2D constraint = new TLspLookAtTrackingCameraConstraint2D(true);
    constraint.setTrackingPointProvider(aTrackingPointProvider);
    // Raw cast adapting the concrete constraint to the declared generic return type; unchecked.
    return (ALspCameraConstraint) constraint;
  }
}
