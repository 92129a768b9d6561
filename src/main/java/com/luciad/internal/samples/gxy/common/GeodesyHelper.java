/*
 * Measures scale in meters and directions on the ellipsoid for points given in a view's world or
 * model coordinates. Each computation points the destination of one shared
 * TLcdGeoReference2GeoReference at the caller's world reference. It then maps points into a fixed
 * geodetic lon/lat reference, steps along a geodesic with that reference's ellipsoid, and maps the
 * results back. All intermediate points are instance fields reused by every method, so one
 * instance must serve one call at a time. Any output held in those fields is overwritten by the
 * next call.
 */
package com.luciad.internal.samples.gxy.common;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

public class GeodesyHelper {

  /**
   * Built from a default-constructed datum; its ellipsoid performs every distance and geodesic
   * step.
   */
  private final TLcdGeodeticReference geodeticReference;

  /**
   * Its source is always geodeticReference; its destination is reassigned near the start of each
   * computation to the world reference in use.
   */
  private final TLcdGeoReference2GeoReference geoToGeoTransform;

  // Scratch points for the model-space fallback computation
  private final TLcdXYZPoint scratchWorldPoint1 = new TLcdXYZPoint();
  /**
   * In computeAzimuthPointWithDistance these hold model coordinates, not world coordinates.
   */
  private final TLcdXYZPoint scratchWorldPoint2 = new TLcdXYZPoint();

  // Instances of geodetic computation (avoid garbage).
  private final TLcdLonLatHeightPoint lonLatPoint1 = new TLcdLonLatHeightPoint();
  private final TLcdLonLatHeightPoint lonLatPoint2 = new TLcdLonLatHeightPoint();

  private final TLcdXYZPoint worldPoint1 = new TLcdXYZPoint();
  /**
   * Also the output buffers of computeViewAzimuth, so their contents last only until the next
   * call.
   */
  private final TLcdXYZPoint worldPoint2 = new TLcdXYZPoint();

  private final TLcdXYPoint viewPoint1 = new TLcdXYPoint();
  private final TLcdXYPoint viewPoint2 = new TLcdXYPoint();

  public GeodesyHelper() {
    geodeticReference = new TLcdGeodeticReference(new TLcdGeodeticDatum());
    geoToGeoTransform = new TLcdGeoReference2GeoReference();
    geoToGeoTransform.setSourceReference((ILcdGeoReference) geodeticReference);
  }

  /**
   * Finds how many meters one world unit along x spans at the model point, and divides the view
   * scale by that. Example: if the geodesic between the point and one unit to its right is 2 m,
   * the result is the view scale / 2. The view's world reference must be an ILcdGeoReference.
   */
  public double getScaleAt(ILcdGXYContext aGXYContext, ILcdPoint aModelPoint) throws TLcdOutOfBoundsException {
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    mwt.modelPoint2worldSFCT(aModelPoint, worldPoint1);
    worldPoint2.move2D(worldPoint1);
    // The second point lies exactly one unit to the right, which makes the world distance 1 by
    // construction.
    worldPoint2.translate2D(1, 0);

    // Convert the distance between these two points into meters
    double worldDistance = 1;
    // Both world points are mapped back into geodeticReference, because the geodesic distance is
    // measured there.
    geoToGeoTransform.setDestinationReference((ILcdGeoReference) aGXYContext.getGXYView().getXYWorldReference());
    geoToGeoTransform.destinationPoint2sourceSFCT(worldPoint1, lonLatPoint1);
    geoToGeoTransform.destinationPoint2sourceSFCT(worldPoint2, lonLatPoint2);
    double meterDistance = geodeticReference.getGeodeticDatum().getEllipsoid().geodesicDistance(lonLatPoint1, lonLatPoint2);

    // Compute the resulting scale
    return aGXYContext.getGXYView().getScale() * worldDistance / meterDistance;
  }

  /**
   * Finds the on-screen direction of the geodesic that leaves the model point at the given
   * azimuth. It locates a point 1000 m along the geodesic and measures the angle between the two
   * view positions.
   */
  public double computeViewAzimuth(ILcdPoint aModelPoint, double aModelAzimuth, ILcdModelXYWorldTransformation aMWT, ILcdGXYViewXYWorldTransformation aVWT) throws TLcdOutOfBoundsException {

    computeGeodesicPointsFromModel(aModelPoint, aModelAzimuth, aMWT, worldPoint1, worldPoint2);
    return viewAzimuthBetween(worldPoint1, worldPoint2, aVWT);
  }

  public double viewAzimuthBetween(ILcdPoint aWorldPoint1, ILcdPoint aWorldPoint2, ILcdGXYViewXYWorldTransformation aVWT) {

    aVWT.worldPoint2viewXYPointSFCT(aWorldPoint1, viewPoint1);
    aVWT.worldPoint2viewXYPointSFCT(aWorldPoint2, viewPoint2);

    // atan2 gives the angle from the view x axis. Adding a quarter turn measures it clockwise from
    // straight up when view y grows downward. Example: a point directly above gives -90 + 90 = 0
    // degrees, and one to the right gives 90. Results lie in (-90, 270].
    double viewAngle = Math.atan2(viewPoint2.getY() - viewPoint1.getY(), viewPoint2.getX() - viewPoint1.getX());
    return (viewAngle + Math.PI / 2) * (180.0 / Math.PI);
  }

  public double getModelAzimuth(ILcdPoint aWorldPoint, double aModelAzimuth, Object aMWT) throws TLcdOutOfBoundsException {
    computeGeodesicPoints(aWorldPoint, aModelAzimuth, aMWT, worldPoint1, worldPoint2);
    // Swapping the atan2 arguments to (dx, dy) measures the world direction clockwise from +y
    // toward +x. Example: a second point due +x gives 90, and one due -y gives 180.
    return Math.atan2(worldPoint2.getX() - worldPoint1.getX(), worldPoint2.getY() - worldPoint1.getY()) * (180.0 / Math.PI);
  }

  /**
   * aMWT must be an XY or XYZ model-world transformation whose world reference is an
   * ILcdGeoReference, or a cast fails. Unlike computeGeodesicPointsFromModel, the second point
   * keeps the height produced by the geodesic step.
   */
  protected void computeGeodesicPoints(ILcdPoint aWorldPoint, double aModelAzimuth, Object aMWT, ILcd3DEditablePoint aWorldPoint1SFCT, ILcd3DEditablePoint aWorldPoint2SFCT) throws TLcdOutOfBoundsException {

    // Get world reference
    ILcdGeoReference ref;
    if (aMWT instanceof ILcdModelXYWorldTransformation) {
      ref = (ILcdGeoReference) ((ILcdModelXYWorldTransformation) aMWT).getXYWorldReference();
    } else {
      ref = (ILcdGeoReference) ((ILcdModelXYZWorldTransformation) aMWT).getXYZWorldReference();
    }

    // Convert to lonlat point
    aWorldPoint1SFCT.move3D(aWorldPoint);
    geoToGeoTransform.setDestinationReference(ref);
    // The first output serves as the input copy and is rewritten from lonLatPoint1 at the end, so
    // both outputs come from the same lon/lat computation.
    geoToGeoTransform.destinationPoint2sourceSFCT(aWorldPoint1SFCT, lonLatPoint1);

    // Compute world point
    ILcdEllipsoid ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
    ellipsoid.geodesicPointSFCT(lonLatPoint1, 1000, aModelAzimuth, lonLatPoint2);

    geoToGeoTransform.sourcePoint2destinationSFCT(lonLatPoint1, aWorldPoint1SFCT);
    geoToGeoTransform.sourcePoint2destinationSFCT(lonLatPoint2, aWorldPoint2SFCT);
  }

  /**
   * Computes the geodesic through the origin point of the given model point, going in the given direction.
   *
   * @param aModelPoint The model point.
   * @param aModelAzimuth The direction of delta angle.
   * @param aMWT The transformation.
   * @param aWorldPoint1SFCT The world point corresponding to the model point.
   * @param aWorldPoint2SFCT The second point on the geodesic.
   */
  protected void computeGeodesicPointsFromModel(ILcdPoint aModelPoint, double aModelAzimuth, Object aMWT, ILcd3DEditablePoint aWorldPoint1SFCT, ILcd3DEditablePoint aWorldPoint2SFCT) throws TLcdOutOfBoundsException {

    // Get world reference
    ILcdGeoReference ref;
    // The start point comes from the model point, projected to world with whichever transformation
    // type was given.
    if (aMWT instanceof ILcdModelXYWorldTransformation) {
      ref = (ILcdGeoReference) ((ILcdModelXYWorldTransformation) aMWT).getXYWorldReference();
      ((ILcdModelXYWorldTransformation) aMWT).modelPoint2worldSFCT(aModelPoint, aWorldPoint1SFCT);
    } else {
      ref = (ILcdGeoReference) ((ILcdModelXYZWorldTransformation) aMWT).getXYZWorldReference();
      ((ILcdModelXYZWorldTransformation) aMWT).modelPoint2worldSFCT(aModelPoint, aWorldPoint1SFCT);
    }

    // Convert to lonlat point with constant height
    geoToGeoTransform.setDestinationReference(ref);
    geoToGeoTransform.destinationPoint2sourceSFCT(aWorldPoint1SFCT, lonLatPoint1);

    // Compute world point
    ILcdEllipsoid ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
    ellipsoid.geodesicPointSFCT(lonLatPoint1, 1000, aModelAzimuth, lonLatPoint2);
    // give the second point the height of the first point
    lonLatPoint2.move3D(lonLatPoint2.getLon(), lonLatPoint2.getLat(), lonLatPoint1.getZ());

    geoToGeoTransform.sourcePoint2destinationSFCT(lonLatPoint1, aWorldPoint1SFCT);
    geoToGeoTransform.sourcePoint2destinationSFCT(lonLatPoint2, aWorldPoint2SFCT);
  }

  /**
   * Computes a world point which is 1000m further than the origin of the model point on the geodesic defined by the given azimuth. The result is stored in the given point.
   *
   * @param aWorldPosition The world position.
   * @param aModelAzimuth the given azimuth.
   * @param aMWT the mwt.
   * @param aWorldAzimuthPointSFCT the result point is stored in this point.
   * @throws TLcdOutOfBoundsException if the model point is out of bounds.
   */
  public void computeAzimuthPoint(ILcdPoint aWorldPosition, double aModelAzimuth, Object aMWT, ILcd3DEditablePoint aWorldAzimuthPointSFCT) throws TLcdOutOfBoundsException {
    // A null model position makes the start point come from aWorldPosition through the inverse
    // geodetic transformation.
    computeAzimuthPointFrom(null, aWorldPosition, aModelAzimuth, aMWT, aWorldAzimuthPointSFCT);
  }

  /**
   * Computes a world point which is 1000m further than the origin of the model point on the geodesic defined by the given azimuth. The result is stored in the given point.
   *
   * @param aModelPosition The position in model coordinates.
   * @param aWorldPosition The position in world coordinates.
   * @param aModelAzimuth the given azimuth.
   * @param aMWT the mwt.
   * @param aWorldAzimuthPointSFCT the result point is stored in this point.
   * @throws TLcdOutOfBoundsException if the model point is out of bounds.
   */
  public void computeAzimuthPointFrom(ILcdPoint aModelPosition,
                                      ILcdPoint aWorldPosition,
                                      double aModelAzimuth,
                                      Object aMWT, ILcd3DEditablePoint aWorldAzimuthPointSFCT) throws TLcdOutOfBoundsException {

    // The distance is fixed at 1000; in the non-geodetic branch that means 1000 model units.
    computeAzimuthPointWithDistance(aModelPosition, aWorldPosition, aModelAzimuth, 1000, aMWT, aWorldAzimuthPointSFCT);
  }

  /**
   * Computes a world point which is at the given distance from the origin of the model point on the geodesic defined by the given azimuth.
   *
   * @param aModelPosition     The position in model coordinates.
   * @param aWorldPosition     The position in world coordinates.
   * @param aModelAzimuth      the given azimuth.
   * @param aPredictionDistance the distance (in meters) from the origin at which the world point should be computed.
   * @param aMWT the mwt.
   * @param aWorldAzimuthPointSFCT the result point is stored in this point.
   * @throws TLcdOutOfBoundsException if the model point is out of bounds.
   */
  public void computeAzimuthPointWithDistance(ILcdPoint aModelPosition,
                                              ILcdPoint aWorldPosition,
                                              double aModelAzimuth,
                                              double aPredictionDistance,
                                              Object aMWT,
                                              ILcd3DEditablePoint aWorldAzimuthPointSFCT) throws TLcdOutOfBoundsException {
    // Get world reference
    Object worldRef;
    Object modelRef;
    // Any other transformation type fails the cast in the else branch here, before modelToWorld or
    // worldToModel are reached.
    if (aMWT instanceof ILcdModelXYWorldTransformation) {
      worldRef = ((ILcdModelXYWorldTransformation) aMWT).getXYWorldReference();
      modelRef = ((ILcdModelXYWorldTransformation) aMWT).getModelReference();
    } else {
      worldRef = ((ILcdModelXYZWorldTransformation) aMWT).getXYZWorldReference();
      modelRef = ((ILcdModelXYZWorldTransformation) aMWT).getModelReference();
    }

    // The geodesic path needs both references to be geographic; otherwise the step is taken as a
    // straight line in model coordinates.
    if (worldRef instanceof ILcdGeoReference && modelRef instanceof ILcdGeoReference) {

      // Convert to lonlat point with constant height
      geoToGeoTransform.setDestinationReference((ILcdGeoReference) worldRef);
      // A model position already in the same reference as geodeticReference is used as lon/lat
      // directly, which skips the inverse world transformation.
      if (aModelPosition != null && geoToGeoTransform.getSourceReference().equals(modelRef)) {
        lonLatPoint1.move3D(aModelPosition);
      } else {
        geoToGeoTransform.destinationPoint2sourceSFCT(aWorldPosition, lonLatPoint1);
      }

      // Compute world point
      ILcdEllipsoid ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
      ellipsoid.geodesicPointSFCT(lonLatPoint1, aPredictionDistance, aModelAzimuth, lonLatPoint2);
      // give the second point the height of the first point
      lonLatPoint2.move3D(lonLatPoint2.getX(), lonLatPoint2.getY(), lonLatPoint1.getZ());

      // Only the end point is written to the output; the start point is not returned in world
      // coordinates.
      geoToGeoTransform.sourcePoint2destinationSFCT(lonLatPoint2, aWorldAzimuthPointSFCT);
    } else {
      // The fallback always starts from aWorldPosition converted to model coordinates and ignores
      // aModelPosition.
      worldToModel(aMWT, aWorldPosition, scratchWorldPoint1);
      scratchWorldPoint2.move3D(scratchWorldPoint1);
      double cosAzimuth = Math.cos(Math.toRadians(aModelAzimuth));
      double sinAzimuth = Math.sin(Math.toRadians(aModelAzimuth));
      // The azimuth is taken clockwise from model +y, so sin moves x and cos moves y. Example:
      // azimuth 90 with distance 1000 moves by about (1000, 0), and azimuth 0 moves by (0, 1000).
      // Only x and y change.
      scratchWorldPoint2.translate2D(sinAzimuth * aPredictionDistance, cosAzimuth * aPredictionDistance);
      modelToWorld(aMWT, scratchWorldPoint2, aWorldAzimuthPointSFCT);
    }
  }

  /**
   * Dispatches on the runtime type, because callers pass either kind of transformation as Object;
   * any other type raises IllegalArgumentException.
   */
  private static void modelToWorld(Object aMWT, ILcdPoint aModelPoint, ILcd3DEditablePoint aWorldPointSFCT) throws TLcdOutOfBoundsException {
    if (aMWT instanceof ILcdModelXYWorldTransformation) {
      ILcdModelXYWorldTransformation mwt = (ILcdModelXYWorldTransformation) aMWT;
      mwt.modelPoint2worldSFCT(aModelPoint, aWorldPointSFCT);
    } else {
      if (aMWT instanceof ILcdModelXYZWorldTransformation) {
        ILcdModelXYZWorldTransformation mwt = (ILcdModelXYZWorldTransformation) aMWT;
        mwt.modelPoint2worldSFCT(aModelPoint, aWorldPointSFCT);
      } else {
        throw new IllegalArgumentException("Unknown model to world transformation: " + aMWT);
      }
    }
  }

  /**
   * The inverse of modelToWorld, with the same dispatch and the same exception for unsupported
   * types.
   */
  private static void worldToModel(Object aMWT, ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException {
    if (aMWT instanceof ILcdModelXYWorldTransformation) {
      ILcdModelXYWorldTransformation mwt = (ILcdModelXYWorldTransformation) aMWT;
      mwt.worldPoint2modelSFCT(aWorldPoint, aModelPointSFCT);
    } else {
      if (aMWT instanceof ILcdModelXYZWorldTransformation) {
        ILcdModelXYZWorldTransformation mwt = (ILcdModelXYZWorldTransformation) aMWT;
        mwt.worldPoint2modelSFCT(aWorldPoint, aModelPointSFCT);
      } else {
        throw new IllegalArgumentException("Unknown model to world transformation: " + aMWT);
      }
    }
  }
}
