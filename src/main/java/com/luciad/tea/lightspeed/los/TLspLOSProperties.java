/*
 * Mutable settings for one line-of-sight calculation, read by TLspLOSCalculator through its
 * getters on each calculation. Setters store values as given without checks, so ranges and nulls
 * are up to the caller. The center point has no default and must be set before calculating. The
 * copy constructor lets a copy be edited on its own, apart from the point and reference objects,
 * which it shares.
 */
package com.luciad.tea.lightspeed.los;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.tea.TLcdCoverageAltitudeMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The terrain-analysis module's settings of a line-of-sight computation, written from what the Lucy
 * line-of-sight add-ons call: the center point (its Z the altitude of the observer, in the center
 * point altitude mode), the polar area around it (radius and angles in meters and degrees clockwise
 * from the north, sampled every radius step or at the given radius sample distances) and the radar's
 * vertical angles (in degrees from straight down: 90 is level), tilt and k-factor.
 */
public class TLspLOSProperties {

  private ILcdPoint centerPoint;
  private ILcdGeoReference centerPointReference;
  private TLcdCoverageAltitudeMode centerPointAltitudeMode = TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL;
  /**
   * With the default 100 m step this gives 10000 / 100 = 100 steps along each radial.
   */
  private double radius = 10000;
  private double radiusStep = 100;
  private double angleStart;
  /**
   * A full circle at 1 degree steps gives 360 / 1 = 360 angle steps from angleStart.
   */
  private double angleArc = 360;
  private double angleStep = 1;
  /**
   * The default range from 0 to 180 spans straight down to straight up, so no vertical angle is
   * excluded.
   */
  private double minVerticalAngle = 0;
  private double maxVerticalAngle = 180;
  /**
   * 0 leaves the vertical angles unshifted, and TLspLOSCalculator then skips its per-radial tilt
   * handling.
   */
  private double maxRadarTiltAngle;
  private double maxRadarTiltAzimuth;
  private double kFactor = 4.0 / 3.0;
  /**
   * null means even spacing at radiusStep; when set, TLspLOSCalculator uses only the spacing of
   * its first two entries.
   */
  private List<Double> radiusSampleDistances;

  public TLspLOSProperties() {
  }

  /**
   * Creates a copy of the given settings.
   */
  public TLspLOSProperties(TLspLOSProperties aProperties) {
    // The point and reference objects are shared with the source, not copied.
    centerPoint = aProperties.centerPoint;
    centerPointReference = aProperties.centerPointReference;
    centerPointAltitudeMode = aProperties.centerPointAltitudeMode;
    radius = aProperties.radius;
    radiusStep = aProperties.radiusStep;
    angleStart = aProperties.angleStart;
    angleArc = aProperties.angleArc;
    angleStep = aProperties.angleStep;
    minVerticalAngle = aProperties.minVerticalAngle;
    maxVerticalAngle = aProperties.maxVerticalAngle;
    maxRadarTiltAngle = aProperties.maxRadarTiltAngle;
    maxRadarTiltAzimuth = aProperties.maxRadarTiltAzimuth;
    kFactor = aProperties.kFactor;
    // The sample list is copied, so changes to the source list after copying do not show in this
    // copy; a null list stays null.
    radiusSampleDistances = aProperties.radiusSampleDistances == null ? null : new ArrayList<>(aProperties.radiusSampleDistances);
  }

  public ILcdPoint getCenterPoint() {
    return centerPoint;
  }

  public void setCenterPoint(ILcdPoint aCenterPoint) {
    centerPoint = aCenterPoint;
  }

  public ILcdGeoReference getCenterPointReference() {
    return centerPointReference;
  }

  public void setCenterPointReference(ILcdGeoReference aCenterPointReference) {
    centerPointReference = aCenterPointReference;
  }

  public TLcdCoverageAltitudeMode getCenterPointAltitudeMode() {
    return centerPointAltitudeMode;
  }

  public void setCenterPointAltitudeMode(TLcdCoverageAltitudeMode aCenterPointAltitudeMode) {
    centerPointAltitudeMode = aCenterPointAltitudeMode;
  }

  public double getRadius() {
    return radius;
  }

  public void setRadius(double aRadius) {
    radius = aRadius;
  }

  public double getRadiusStep() {
    return radiusStep;
  }

  public void setRadiusStep(double aRadiusStep) {
    radiusStep = aRadiusStep;
  }

  public double getAngleStart() {
    return angleStart;
  }

  public void setAngleStart(double aAngleStart) {
    angleStart = aAngleStart;
  }

  public double getAngleArc() {
    return angleArc;
  }

  public void setAngleArc(double aAngleArc) {
    angleArc = aAngleArc;
  }

  public double getAngleStep() {
    return angleStep;
  }

  public void setAngleStep(double aAngleStep) {
    angleStep = aAngleStep;
  }

  public double getMinVerticalAngle() {
    return minVerticalAngle;
  }

  public void setMinVerticalAngle(double aMinVerticalAngle) {
    minVerticalAngle = aMinVerticalAngle;
  }

  public double getMaxVerticalAngle() {
    return maxVerticalAngle;
  }

  public void setMaxVerticalAngle(double aMaxVerticalAngle) {
    maxVerticalAngle = aMaxVerticalAngle;
  }

  public double getMaxRadarTiltAngle() {
    return maxRadarTiltAngle;
  }

  public void setMaxRadarTiltAngle(double aMaxRadarTiltAngle) {
    maxRadarTiltAngle = aMaxRadarTiltAngle;
  }

  public double getMaxRadarTiltAzimuth() {
    return maxRadarTiltAzimuth;
  }

  public void setMaxRadarTiltAzimuth(double aMaxRadarTiltAzimuth) {
    maxRadarTiltAzimuth = aMaxRadarTiltAzimuth;
  }

  public double getKFactor() {
    return kFactor;
  }

  public void setKFactor(double aKFactor) {
    kFactor = aKFactor;
  }

  /**
   * The distances, in meters from the center point, at which each radial is sampled; null when it
   * is sampled every radius step.
   */
  public List<Double> getRadiusSampleDistances() {
    return radiusSampleDistances;
  }

  public void setRadiusSampleDistances(List<Double> aRadiusSampleDistances) {
    // Keeps the caller's list itself, so later changes to it affect these settings; null means
    // sampling every radius step.
    radiusSampleDistances = aRadiusSampleDistances;
  }
}
