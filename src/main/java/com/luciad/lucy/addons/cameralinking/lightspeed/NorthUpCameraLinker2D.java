/*
 * A 2D camera linker that keeps the tracked elements in view with a look-at tracking constraint
 * built with its flag false. TrackUpCameraLinker2D uses the same constraint class with the flag
 * true, and that flag is the only difference between the two.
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

class NorthUpCameraLinker2D extends ALcyLspCameraLinker2D {

  NorthUpCameraLinker2D(ILcyLspMapComponent aMapComponent, Object[] aObjects, ILcdModel[] aModels) {
    super(aMapComponent, aObjects, aModels);
  }

  @Override
  protected ALspCameraConstraint<TLspViewXYZWorldTransformation2D> createCameraConstraint(TLspModelElementTrackingPointProvider aTrackingPointProvider, ILspView aView) {
    // A fresh constraint per call, wired to the model element tracking provider supplied by the
    // superclass.
    TLspLookAtTrackingCameraConstraint2D constraint = new TLspLookAtTrackingCameraConstraint2D(false);
    constraint.setTrackingPointProvider(aTrackingPointProvider);
    // Raw cast to match the declared generic return type; unchecked.
    return (ALspCameraConstraint) constraint;
  }

}
