/*
 * Picks the camera-tracking view adapter for a selected point and the object that gives its
 * heading. Points that can be edited in 3D, paired with an orientation that can be set, get an
 * adapter that writes camera moves back into the layer's model; every other point gets an adapter
 * that only follows it, reprojected to the target reference. Either adapter listens to the layer's
 * model.
 */
package com.luciad.lucy.addons.cameratracking;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdOrientationSettable;
import com.luciad.util.ILcdOriented;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Returns an appropriate view adapter for single points in a model.
 */
class ViewAdapterFactory implements com.luciad.internal.lucy.addons.cameratracking.ViewAdapterProvider {

  /**
   * Never returns null, so once CameraLinkAction falls back to this factory, the first candidate
   * that reaches it is linked.
   */
  public com.luciad.internal.lucy.addons.cameratracking.ViewAdapter createAdapter(ILcdGeoReference aTargetReference,
                                      ILcdPoint aPoint,
                                      ILcdOriented aOriented,
                                      ILcdGXYLayer aLayer, ILcdGXYView aView) {
    // Both checks are required because the editable adapter's update() moves the point with move3D
    // and sets its yaw through ILcdOrientationSettable.
    if (aOriented instanceof ILcdOrientationSettable && aPoint instanceof ILcd3DEditablePoint) {
      return new EditablePointViewAdapter(aTargetReference,
                                          (ILcd3DEditablePoint)aPoint,
                                          (ILcdOrientationSettable)aOriented,
                                          aLayer.getModel());
    } else {
      // The layer's model reference must be an ILcdGeoReference, because this adapter's
      // constructor casts it to one.
      return new ReferencedPointViewAdapter(aTargetReference,
                                            aPoint,
                                            aOriented,
                                            aLayer.getModel());
    }
  }

}
