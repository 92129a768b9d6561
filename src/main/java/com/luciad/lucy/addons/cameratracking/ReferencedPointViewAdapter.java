package com.luciad.lucy.addons.cameratracking;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcd3DOriented;
import com.luciad.util.ILcdOriented;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * A view adapter implementation for plain points whose orientation is provided by an oriented object (like
 * aircraft).
 */
class ReferencedPointViewAdapter extends com.luciad.internal.lucy.addons.cameratracking.ViewAdapter {

  /**
   * The source point in the model reference; transformedPoint holds its reprojection into the
   * target reference.
   */
  private ILcdPoint movingPoint;
  private TLcdXYZPoint transformedPoint;
  private TLcdGeoReference2GeoReference referenceTransformation;
  private ILcdOriented oriented;
  private ILcdModel model;
  private boolean adjusting = false;
  private boolean updatingModel = false;
  private double viewDistance = 100d;

  private ReferencedPointModelListener modelListener;


  /**
   * Creates a new adapter that reprojects aMovingPoint from the model reference of aModel to aTargetReference and
   * uses it as the camera location.
   *
   * @param aTargetReference The target reference for the reprojection of the moving point
   * @param aMovingPoint     The single point that represents the plane or rocket or cucumber. It serves as the data
   *                         point for the position of the camera
   * @param aOriented        The entity that'll provide the azimuth and pitch information for the camera
   * @param aModel           The model that contains the aOriented and aMovingPoints.
   */
  public ReferencedPointViewAdapter(ILcdGeoReference aTargetReference, ILcdPoint aMovingPoint,
                                    ILcdOriented aOriented, ILcdModel aModel) {
    movingPoint = aMovingPoint;
    transformedPoint = new TLcdXYZPoint();
    oriented = aOriented;
    model = aModel;
    modelListener = new ReferencedPointModelListener();
    // Assumes the model reference is an ILcdGeoReference; any other type fails here with a
    // ClassCastException.
    referenceTransformation = new TLcdGeoReference2GeoReference((ILcdGeoReference)aModel.getModelReference(),
                                                                aTargetReference);
    // The point is transformed before the listener is added, so getLocation is valid right after
    // construction.
    transformPoint();
    model.addModelListener(modelListener);
  }

  private void transformPoint() {
    try {
      // Out-of-bounds points leave transformedPoint at its last value, or at its initial value if
      // no transform has succeeded yet.
      referenceTransformation.sourcePoint2destinationSFCT(movingPoint, transformedPoint);
    } catch (TLcdOutOfBoundsException ex) {
    }
  }

  /**
   * Cleanup routine to disconnect this adapter from the model it listens
   * to.
   */
  public void dispose() {
    super.dispose();
    model.removeModelListener(modelListener);
  }

  /**
   * Returns a human readable description of this view adapter.
   */
  public String getDescription() {
    return TLcyLang.getString("Aircraft object");
  }

  /**
   * toString() should return getDescription().
   */
  public String toString() {
    return this.getDescription();
  }

  /**
   * Only the view distance is stored; the other parameters have no effect.
   */
  public void update(ILcdPoint aPoint, double aPitch, double aYaw, double aRoll, double aViewDistance) {
    viewDistance = aViewDistance;
  }

  /**
   * Returns the observed point, transformed to the target reference.
   */
  public ILcdPoint getLocation() {
    // The same instance is returned each time and updated in place when the model changes.
    return transformedPoint;
  }

  /**
   * Returns the pitch of the oriented object, or zero if it has none.
   */
  public double getPitch() {
    return oriented instanceof ILcd3DOriented ? ((ILcd3DOriented)oriented).getPitch() : 0.0;
  }

  public double getRoll() {
    return oriented instanceof ILcd3DOriented ? ((ILcd3DOriented)oriented).getRoll() : 0.0;
  }

  public double getYaw() {
    return oriented.getOrientation();
  }

  public double getViewDistance() {
    return viewDistance;
  }

  public boolean isAdjusting() {
    return adjusting;
  }

  public void setAdjusting(boolean aFlag) {
    this.adjusting = aFlag;
  }

  /**
   * updatingModel is never set in this class, so every model change is reprojected and forwarded.
   */
  private class ReferencedPointModelListener implements ILcdModelListener {

    public void modelChanged(TLcdModelChangedEvent aEvent) {
      if (!updatingModel) {
        transformPoint();
        // The event details are ignored: any model change is forwarded.
        fireChangeEvent();
      }
    }
  }

}
