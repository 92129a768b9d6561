/*
 * Computes angles, bearings, scale ratios and offset end points that link geodetic positions to a
 * GXY view's world and screen coordinates. Each calculation builds a short geodesic on the
 * ellipsoid of a default-datum reference. It maps that geodesic between the view's world reference
 * and the default-datum reference through one shared transformer, then measures it in world or
 * screen space. The transformer's destination and the scratch points are instance fields that
 * every call overwrites, so one instance must not be used by concurrent callers, and a result held
 * in a scratch point lasts only until the next call.
 */
package com.luciad.internal.samples.gxy.common;

import com.luciad.format.magneticnorth.MagneticNorthMap;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodeticPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.transformation.GeoToGeoTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.ModelXYZWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.BoundsSource;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.RotatableGXYView;
import com.luciad.view.graphics.ViewProjection;

public class GeodeticAngleCalculator {

  /**
   * Geodesic length used whenever no distance is given: the geodetic end-point helpers and
   * computeEndpointTowards sample a point this far from the base.
   */
  private static final double SAMPLE_DISTANCE_METERS = 1000;

  /**
   * All geodesic distances and geodesic points are computed on this reference's ellipsoid, and it
   * is also the transformer's fixed source reference.
   */
  private final TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference(new TLcdGeodeticDatum());

  /**
   * The source is set once in the constructor, but the destination is reassigned before each use,
   * so it only ever reflects the most recent call.
   */
  private final GeoToGeoTransformation modelTransformer = new GeoToGeoTransformation();

  /**
   * Scratch points for the planar branch of computeEndpointAtDistance: the base in model
   * coordinates and its offset copy.
   */
  private final Point3D offsetBasePoint = new Point3D();
  private final Point3D offsetTargetPoint = new Point3D();

  private final GeodeticPoint modelPoint1 = new GeodeticPoint();
  private final GeodeticPoint modelPoint2 = new GeodeticPoint();

  /**
   * computeModelAzimuth leaves the two end points here and then reads them back, so nothing may
   * reuse these fields between those two steps.
   */
  private final Point3D worldPoint1 = new Point3D();
  private final Point3D worldPoint2 = new Point3D();

  private final MutablePoint2D screenPoint1 = new MutablePoint2D();
  private final MutablePoint2D screenPoint2 = new MutablePoint2D();

  public GeodeticAngleCalculator() {
    modelTransformer.setSourceGeoReference(geodeticReference);
  }

  /**
   * Measures how many metres one world x unit spans at the given point, by mapping that point and
   * a point one unit to its right through the transformer. It returns view scale × 1 / that
   * distance. For example, scale 0.5 and a 2 m distance give 0.25. The view's world reference must
   * be a GeodeticModelReference, or the cast throws ClassCastException. Two coincident points
   * would divide by zero.
   */
  public double computeViewScale(ILcdGXYContext aLabelContext, ILcdPoint aWorldPoint) throws TLcdOutOfBoundsException {
    aLabelContext.getModelXYWorldTransformation().modelPoint2worldSFCT(aWorldPoint, worldPoint1);
    worldPoint2.move2D(worldPoint1);
    worldPoint2.translate2D(1, 0);

    double metersPerPixel = 1;
    modelTransformer.setDestinationGeoReference((GeodeticModelReference) aLabelContext.getGXYView().getXYWorldReference());
    modelTransformer.transformPoint3D(worldPoint1, modelPoint1);
    modelTransformer.transformPoint3D(worldPoint2, modelPoint2);
    double distanceBetweenMapPointsInMeters = geodeticReference.getGeodeticDatum().getEllipsoid().geodesicDistance(modelPoint1, modelPoint2);

    return aLabelContext.getGXYView().getScale() * metersPerPixel / distanceBetweenMapPointsInMeters;
  }

  /**
   * Returns the screen angle of geodetic north at the view centre, plus the magnetic x component
   * when a map is given. Any world reference that is not geodetic, or any out-of-bounds
   * transformation, yields the fallback rotation instead.
   */
  public double computeViewRotation(ILcdGXYView aView, MagneticNorthMap aMagneticNorthMap) {
    ViewProjection projection = aView.getViewProjection();

    BoundsSource viewGridReference = aView.getXYWorldReference();

    if (!(viewGridReference instanceof GeodeticModelReference)) {
      return getFallbackRotation(aView);
    }

    Point3D worldCentrePoint = new Point3D();
    MutablePoint2D screenCentrePoint = new MutablePoint2D(aView.getWidth() / 2d, aView.getHeight() / 2d);
    // The screen centre is half the view's width and height, and it is unprojected to find the
    // world point under it.
    projection.unprojectShape(screenCentrePoint, worldCentrePoint);

    // Place the centre point at height 0
    worldCentrePoint.move3D(worldCentrePoint.getX(), worldCentrePoint.getY(), 0);

    GeodeticPoint modelCentrePoint = new GeodeticPoint();
    TLcdDefaultModelXYWorldTransformation modelXYWorldTransformation = new TLcdDefaultModelXYWorldTransformation();
    modelXYWorldTransformation.setModelReference(geodeticReference);
    modelXYWorldTransformation.setXYWorldReference(viewGridReference);

    double rotation;
    try {
      modelXYWorldTransformation.transformPoint3D(worldCentrePoint, modelCentrePoint);
      // An azimuth of 0 measures the screen direction of north. If north appears 10° clockwise and
      // the declination is 3, rotation becomes −13 and the method returns 13.
      rotation = -computeModelAzimuth(modelCentrePoint, 0, modelXYWorldTransformation, projection);
      if (aMagneticNorthMap != null) {
        rotation -= (double) aMagneticNorthMap.getXComponent(modelCentrePoint);
      }
    } catch (TLcdOutOfBoundsException e) {
      // Something went wrong while transforming, so the rotation cannot be calculated this way.
      // We fallback to a simpler way of retrieving the rotation.
      return getFallbackRotation(aView);
    }

    return -rotation;
  }

  /**
   * Only a RotatableGXYView supplies a rotation, which is returned negated; any other view counts
   * as unrotated.
   */
  private double getFallbackRotation(ILcdGXYView aView) {
    if (aView instanceof RotatableGXYView) {
      return -((RotatableGXYView) aView).getRotation();
    }
    return 0;
  }

  /**
   * Computes the on-screen angle of the line that connects a given model point with the point at a distance of
   * <code>1 km</code> from it along the given azimuth. An angle of 0 points up on the screen, positive angles turn clockwise.
   *
   * @param aModelPoint                 the model point of the line's origin
   * @param aModelZ                     the azimuth, in degrees, along which the end point of the line is taken
   * @param aModelXYWorldTransformation the transformation from model to world coordinates
   * @param projection                  the transformation between world and screen coordinates
   * @return the angle in degrees
   */
  public double computeModelAzimuth(ILcdPoint aModelPoint, double aModelZ, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ViewProjection projection) throws TLcdOutOfBoundsException {
    // Writes the base and the 1 km end point into worldPoint1/worldPoint2, which
    // computeScreenBearing then projects.
    computeGeodeticEndpointsFromWorld(aModelPoint, aModelZ, aModelXYWorldTransformation, worldPoint1, worldPoint2);
    return computeScreenBearing(worldPoint1, worldPoint2, projection);
  }

  /**
   * Projects both points and turns atan2(dy, dx) into an angle from screen-up by adding 90°. With
   * y growing downward, a point 10 px above gives atan2(−10, 0) + 90° = 0, and one to the right
   * gives 90. The result lies in (−90, 270]. The projected points stay in the screenPoint fields.
   */
  public double computeScreenBearing(ILcdPoint aSourcePoint, ILcdPoint destPoint, ViewProjection projection) {
    projection.projectShape(aSourcePoint, screenPoint1);
    projection.projectShape(destPoint, screenPoint2);
    double screenAzimuth = Math.atan2( //
                                       screenPoint2.getY() - screenPoint1.getY(), //
                                       screenPoint2.getX() - screenPoint1.getX()  //
    ) + Math.PI / 2;

    return 180d / Math.PI * screenAzimuth;
  }

  /**
   * First applies the model-to-world transformation to aModelPoint, then samples 1 km along
   * azimuth aModelZ. It returns the world-space angle clockwise from +y in degrees, in (−180,
   * 180]. For example, dx = 1 and dy = 0 give 90.
   */
  public double computeBearing(ILcdPoint aModelPoint, double aModelZ, Object aModelToWorldTransformation) throws TLcdOutOfBoundsException {
    computeGeodeticEndpointsFromWorld(aModelPoint, aModelZ, aModelToWorldTransformation, worldPoint1, worldPoint2);

    return Math.atan2( //
                       worldPoint2.getX() - worldPoint1.getX(), //
                       worldPoint2.getY() - worldPoint1.getY()  //
    ) * (180d / Math.PI);

  }

  /**
   * Uses the same formula as computeBearing, but aModelPoint is taken as is through
   * computeGeodeticEndpoints, without the model-to-world step.
   */
  public double computeReverseBearing(ILcdPoint aModelPoint, double aModelZ, Object aModelToWorldTransformation) throws TLcdOutOfBoundsException {
    computeGeodeticEndpoints(aModelPoint, aModelZ, aModelToWorldTransformation, worldPoint1, worldPoint2);

    return Math.atan2( //
                       worldPoint2.getX() - worldPoint1.getX(), //
                       worldPoint2.getY() - worldPoint1.getY()  //
    ) * (180d / Math.PI);

  }

  /**
   * Copies the point, maps it into the world's geodetic reference, and steps
   * SAMPLE_DISTANCE_METERS along azimuth aModelElevation. It maps both points back through the
   * inverse into the two results. The end point keeps the height geodesicPoint gives it.
   * Transformations other than the two handled types throw ClassCastException.
   */
  protected void computeGeodeticEndpoints(ILcdPoint aModelPoint, double aModelElevation, Object aModelToWorldTransformation, ILcd3DEditablePoint aModelResult, ILcd3DEditablePoint aWorldResult) throws TLcdOutOfBoundsException {
    GeodeticModelReference worldGeoReference;

    if (aModelToWorldTransformation instanceof ILcdModelXYWorldTransformation) {
      worldGeoReference = ((GeodeticModelReference) ((ILcdModelXYWorldTransformation) aModelToWorldTransformation).getXYWorldReference());
    } else {
      worldGeoReference = ((GeodeticModelReference) ((ModelXYZWorldTransformation) aModelToWorldTransformation).getXYZWorldReference());
    }

    aModelResult.move3D(aModelPoint);
    modelTransformer.setDestinationGeoReference(worldGeoReference);
    modelTransformer.transformPoint3D(aModelResult, modelPoint1);

    geodeticReference.getGeodeticDatum().getEllipsoid().geodesicPoint(modelPoint1, SAMPLE_DISTANCE_METERS, aModelElevation, modelPoint2);

    modelTransformer.inverseTransformPoint3D(modelPoint1, aModelResult);
    modelTransformer.inverseTransformPoint3D(modelPoint2, aWorldResult);
  }

  /**
   * Same as computeGeodeticEndpoints, except that aModelPoint first goes through the
   * model-to-world transformation.
   */
  protected void computeGeodeticEndpointsFromWorld(ILcdPoint aModelPoint, double aModelElevation, Object aModelToWorldTransformation, ILcd3DEditablePoint aModelResult, ILcd3DEditablePoint aWorldResult) throws TLcdOutOfBoundsException {
    GeodeticModelReference worldGeoReference;

    if (aModelToWorldTransformation instanceof ILcdModelXYWorldTransformation) {
      worldGeoReference = ((GeodeticModelReference) ((ILcdModelXYWorldTransformation) aModelToWorldTransformation).getXYWorldReference());
      ((ILcdModelXYWorldTransformation) aModelToWorldTransformation).modelPoint2worldSFCT(aModelPoint, aModelResult);
    } else {
      worldGeoReference = ((GeodeticModelReference) ((ModelXYZWorldTransformation) aModelToWorldTransformation).getXYZWorldReference());
      ((ModelXYZWorldTransformation) aModelToWorldTransformation).transformPoint3D(aModelPoint, aModelResult);
    }

    modelTransformer.setDestinationGeoReference(worldGeoReference);
    modelTransformer.transformPoint3D(aModelResult, modelPoint1);

    geodeticReference.getGeodeticDatum().getEllipsoid().geodesicPoint(modelPoint1, SAMPLE_DISTANCE_METERS, aModelElevation, modelPoint2);
    // Copies the base's height onto the end point so both end points lie at the same height.
    modelPoint2.move3D(modelPoint2.getLon(), modelPoint2.getLat(), modelPoint1.getZ());

    modelTransformer.inverseTransformPoint3D(modelPoint1, aModelResult);

    modelTransformer.inverseTransformPoint3D(modelPoint2, aWorldResult);
  }

  /**
   * A null model base forces computeEndpointAtDistance to derive the base from aWorldBase.
   */
  public void computeEndpoint(ILcdPoint aBase, double aElevation, Object aModelToWorld, ILcd3DEditablePoint aEndpoint) throws TLcdOutOfBoundsException {
    computeEndpointTowards(null, aBase, aElevation, aModelToWorld, aEndpoint);
  }

  public void computeEndpointTowards(ILcdPoint aModelBase, ILcdPoint aWorldBase, double aElevation, Object aModelToWorld, ILcd3DEditablePoint aEndpoint) throws TLcdOutOfBoundsException {
    computeEndpointAtDistance(aModelBase, aWorldBase, aElevation, SAMPLE_DISTANCE_METERS, aModelToWorld, aEndpoint);
  }

  /**
   * Uses the geodesic path only when both the world and the model references are geodetic;
   * otherwise it offsets planar model coordinates. Any transformation other than the two handled
   * types throws ClassCastException here, before the IllegalArgumentException checks further down
   * can run.
   */
  public void computeEndpointAtDistance(ILcdPoint aModelBase, ILcdPoint aWorldBase, double aElevation, double aDistance, Object aModelToWorld, ILcd3DEditablePoint aEndpoint) throws TLcdOutOfBoundsException {
    Object worldReference;
    ILcdModelReference modelReference;
    if (aModelToWorld instanceof ILcdModelXYWorldTransformation) {
      worldReference = ((ILcdModelXYWorldTransformation) aModelToWorld).getXYWorldReference();
      modelReference = ((ILcdModelXYWorldTransformation) aModelToWorld).getModelReference();
    } else {
      worldReference = ((ModelXYZWorldTransformation) aModelToWorld).getXYZWorldReference();
      modelReference = ((ModelXYZWorldTransformation) aModelToWorld).getModelReference();
    }

    if (worldReference instanceof GeodeticModelReference && modelReference instanceof GeodeticModelReference) {
      modelTransformer.setDestinationGeoReference((GeodeticModelReference) worldReference);
      // aModelBase can stand in for modelPoint1 only when it is already in the transformer's
      // source reference; otherwise the base is derived from aWorldBase.
      if (aModelBase != null && modelTransformer.getSourceGeoReference().equals(modelReference)) {
        modelPoint1.move3D(aModelBase);
      } else {
        modelTransformer.transformPoint3D(aWorldBase, modelPoint1);
      }

      geodeticReference.getGeodeticDatum().getEllipsoid().geodesicPoint(modelPoint1, aDistance, aElevation, modelPoint2);
      // Keeps the base's height on the end point, so only its position moves.
      modelPoint2.move3D(modelPoint2.getX(), modelPoint2.getY(), modelPoint1.getZ());

      modelTransformer.inverseTransformPoint3D(modelPoint2, aEndpoint);
    } else {
      // Planar fallback: the offset is taken in the coordinates produced here, with the angle
      // clockwise from +y and aDistance in those units.
      applyWorldToModel(aModelToWorld, aWorldBase, offsetBasePoint);

      offsetTargetPoint.move3D(offsetBasePoint);
      // aElevation is read as an angle in degrees, measured clockwise from +y.
      double elevation = Math.toRadians(aElevation);
      double dx = Math.sin(elevation);
      double dy = Math.cos(elevation);

      // Example: angle 90 and distance 1000 move the point by about (1000, 0).
      offsetTargetPoint.translate2D(dx * aDistance, dy * aDistance);

      // Maps the offset point back to world coordinates, which is where the caller expects
      // aEndpoint.
      applyModelToWorld(aModelToWorld, offsetTargetPoint, aEndpoint);
    }
  }

  /**
   * Writes into aEndpoint through whichever of the two transformation types is given, and rejects
   * any other type.
   */
  private static void applyModelToWorld(Object aModelToWorld, ILcdPoint offsetTargetPoint, ILcd3DEditablePoint aEndpoint) throws TLcdOutOfBoundsException {
    if (aModelToWorld instanceof ILcdModelXYWorldTransformation) {
      ((ILcdModelXYWorldTransformation) aModelToWorld).modelPoint2worldSFCT(offsetTargetPoint, aEndpoint);
    } else if (aModelToWorld instanceof ModelXYZWorldTransformation) {
      ((ModelXYZWorldTransformation) aModelToWorld).transformPoint3D(offsetTargetPoint, aEndpoint);
    } else {
      throw new IllegalArgumentException("Unknown model to world transformation: " + aModelToWorld);
    }
  }

  /**
   * Mirror of applyModelToWorld: writes the model coordinates of aWorldBase into aBaseRequired.
   */
  private static void applyWorldToModel(Object aModelToWorld, ILcdPoint aWorldBase, ILcd3DEditablePoint aBaseRequired) throws TLcdOutOfBoundsException {
    if (aModelToWorld instanceof ILcdModelXYWorldTransformation) {
      ((ILcdModelXYWorldTransformation) aModelToWorld).worldPoint2modelSFCT(aWorldBase, aBaseRequired);
    } else if (aModelToWorld instanceof ModelXYZWorldTransformation) {
      ((ModelXYZWorldTransformation) aModelToWorld).inverseTransformPoint3D(aWorldBase, aBaseRequired);
    } else {
      throw new IllegalArgumentException("Unknown model to world transformation: " + aModelToWorld);
    }
  }
}
