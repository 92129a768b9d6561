/*
 * Holds the parameters of a polar line-of-sight coverage. These are a center point with its
 * reference and observer altitude, a largest radius with a radius step, and a sector given by a
 * start angle, an arc and an angle step. All values are fixed at construction and only read back.
 * The second constructor derives both steps from a sample density in a target reference instead of
 * taking them directly.
 */
package com.luciad.tea;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * The terrain-analysis module's line-of-sight coverage, written from what the Lucy LOS coverage
 * back-end calls: a polar area around a center point, given by its steps or by a sample density.
 */
public class TLcdLOSCoverage implements ILcdLOSCoverage {

  private final ILcdPoint centerPoint;
  private final ILcdGeoReference centerPointReference;
  private final double centerPointAltitude;
  private final TLcdCoverageAltitudeMode centerPointAltitudeMode;
  private final double radiusMax;
  private final double radiusStep;
  private final double angleStart;
  private final double angleArc;
  private final double angleStep;

  /**
   * Creates a coverage with the given steps.
   */
  public TLcdLOSCoverage(ILcdPoint aCenterPoint, ILcdGeoReference aCenterPointReference, double aCenterPointAltitude,
                         TLcdCoverageAltitudeMode aCenterPointAltitudeMode, double aRadiusMax, double aRadiusStep,
                         double aAngleStart, double aAngleArc, double aAngleStep) {
    centerPoint = aCenterPoint;
    centerPointReference = aCenterPointReference;
    centerPointAltitude = aCenterPointAltitude;
    centerPointAltitudeMode = aCenterPointAltitudeMode;
    radiusMax = aRadiusMax;
    radiusStep = aRadiusStep;
    angleStart = aAngleStart;
    angleArc = aAngleArc;
    angleStep = aAngleStep;
  }

  /**
   * Creates a coverage whose steps follow from a sample density: the radius step is the distance
   * between two samples of that density in the target reference (at the center point), times the
   * step factor; the angle step makes two radials that far apart at the largest radius.
   *
   * @param aSampleDensity the number of samples per square unit of the target reference
   * @param aStepFactor    the factor applied to the steps
   * @throws IllegalArgumentException when the center point cannot be expressed in the target reference
   */
  public TLcdLOSCoverage(ILcdPoint aCenterPoint, ILcdGeoReference aCenterPointReference, double aCenterPointAltitude,
                         TLcdCoverageAltitudeMode aCenterPointAltitudeMode, double aRadiusMax, double aAngleStart, double aAngleArc,
                         ILcdGeoReference aTargetReference, double aSampleDensity, double aStepFactor) {
    // Both steps come from one radius step: the angle step is the angle, in degrees, whose arc at
    // the largest radius is one radius step long. A step of 100 at a largest radius of 10000 gives
    // 0.01 radians, about 0.573 degrees.
    this(aCenterPoint, aCenterPointReference, aCenterPointAltitude, aCenterPointAltitudeMode, aRadiusMax,
         radiusStep(aCenterPoint, aCenterPointReference, aTargetReference, aSampleDensity) * aStepFactor, aAngleStart, aAngleArc,
         Math.toDegrees(radiusStep(aCenterPoint, aCenterPointReference, aTargetReference, aSampleDensity) * aStepFactor / aRadiusMax));
  }

  /**
   * Returns the distance in meters between neighbouring samples of the density. The center is
   * first transformed into the target reference, because stepSizes converts units at a location
   * and here that location is the center. An untransformable center fails the constructor.
   */
  private static double radiusStep(ILcdPoint aCenterPoint, ILcdGeoReference aCenterPointReference, ILcdGeoReference aTargetReference, double aSampleDensity) {
    TLcdXYZPoint center = new TLcdXYZPoint();
    try {
      new TLcdGeoReference2GeoReference(aCenterPointReference, aTargetReference).sourcePoint2destinationSFCT(aCenterPoint, center);
    } catch (TLcdOutOfBoundsException e) {
      throw new IllegalArgumentException("The center point cannot be expressed in the target reference.", e);
    }
    // The step sizes in the units of the target reference of one meter, and the sample spacing in those units.
    double[] unit_steps = TLcdAltitudeMatrixViewFactory.stepSizes(aTargetReference, center.getX(), center.getY(), 1);
    // For a density in samples per square unit, the spacing is the side of one sample's square: a
    // density of 0.0001 gives 100 units.
    double spacing = 1 / Math.sqrt(aSampleDensity);
    // Dividing by the geometric mean of the per-meter unit steps turns the spacing into meters;
    // when both steps are 1, a spacing of 100 stays 100.
    return spacing / Math.sqrt(unit_steps[0] * unit_steps[1]);
  }

  public ILcdPoint getCenterPoint() {
    return centerPoint;
  }

  public ILcdGeoReference getCenterPointReference() {
    return centerPointReference;
  }

  public double getCenterPointAltitude() {
    return centerPointAltitude;
  }

  public TLcdCoverageAltitudeMode getCenterPointAltitudeMode() {
    return centerPointAltitudeMode;
  }

  public double getRadiusMax() {
    return radiusMax;
  }

  public double getRadiusStep() {
    return radiusStep;
  }

  public double getAngleStart() {
    return angleStart;
  }

  public double getAngleArc() {
    return angleArc;
  }

  public double getAngleStep() {
    return angleStep;
  }
}
