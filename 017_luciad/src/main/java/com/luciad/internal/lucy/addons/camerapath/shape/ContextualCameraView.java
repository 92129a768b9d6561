/*
 * A camera view that keeps the domain object context of its camera path and can refill itself with
 * that path's interpolated state at a given date.
 */
package com.luciad.internal.lucy.addons.camerapath.shape;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;

import java.util.Date;

public class ContextualCameraView
    extends CameraView {

  private TLcyDomainObjectContext context;

  public ContextualCameraView(TLcyDomainObjectContext aCameraPathContext) {
    context = aCameraPathContext;
  }

  public TLcyDomainObjectContext getContext() {
    return context;
  }

  public CameraPath getCameraPath() {
    // The cast throws ClassCastException if the context's domain object is not a CameraPath.
    return (CameraPath) context.getDomainObject();
  }

  public void interpolateAt(Date aDate) {
    getCameraPath().interpolateCameraView(aDate, this);
  }
}
