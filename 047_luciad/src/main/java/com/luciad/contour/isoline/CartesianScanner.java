package com.luciad.contour.isoline;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.contour.scan.ContourScanner;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.util.ShapeCondition;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusHandle;
import com.luciad.util.StatusListener;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Scans the points of a straight segment in a projected grid reference.
 */
public class CartesianScanner implements ContourScanner, com.luciad.util.StatusSource {
  private static Logger sLogger = LoggerFactory.getLogger(CartesianScanner.class.getName());
  private static final int PROGRESS_STEPS = 10;

  private ProjectedModelReference gridReference;
  /**
   * One Point3D is moved and passed for every sample, so a condition that keeps the reference
   * later sees other positions. Concurrent scans on one instance overwrite each other's point.
   */
  private Point3D point = new Point3D();

  private com.luciad.util.StatusSupport fStatusEventSupport = new com.luciad.util.StatusSupport();

  /**
   * Creates a cartesian flat scanner
   */
  public CartesianScanner() {
  }

  /**
   * Creates a new scanner.
   *
   * @param aGridReference a {@link com.luciad.reference.ProjectedModelReference}
   */

  public CartesianScanner(ProjectedModelReference aGridReference) {
    this.gridReference = aGridReference;
  }

  /**
   * Scans points between the two given locations w.r.t. the grid reference.
   *
   * @param aDistanceDelta    the distanceDelta at which the segment is scanned
   * @param aFrom             a from {@link Point2}
   * @param aTo               a to {@link com.luciad.shape.Point2}
   * @param aCondition        condition that is called for every scanned point
   */
  @Override
  public void scanSegment4(double aDistanceDelta, ILcdPoint aFrom, ILcdPoint aTo, ShapeCondition aCondition) {
    // Reached, for example, after the no-argument constructor when no reference has been set.
    if (gridReference == null) {
      throw new NullPointerException("Cannot scan segment, no grid reference has been set.");
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("scanSegment(): Starting Cartesian scan.");
      sLogger.trace("scanSegment(): aDistanceDelta = " + aDistanceDelta);
      sLogger.trace("scanSegment(): fGridReference = " + gridReference.getClass().getName());
    }

    // Scaled by the reference's unit of measure, so it must be in the same units as
    // aDistanceDelta.
    double distance = distance2D2(aFrom, aTo);

    double u;
    double v;
    double nu;

    // end() is reached only if no condition call throws.
    StatusHandle fHandle = StatusEvent.startBusy(fStatusEventSupport.asListener(), this, "Scanning segment");

    // Truncated, so samples stop at or before aTo. For example, distance 105 and delta 10 give t =
    // 0..10, covering 0..100, and aTo is scanned separately.
    int nbTriesTotal = (int) (distance / aDistanceDelta);
    // Under 10 steps this is 0, and the guard below then skips every update. With 100 steps an
    // update is sent every 10.
    int nbTriesBeforeStatusUpdate = nbTriesTotal / PROGRESS_STEPS;

    for (int t = 0; t <= nbTriesTotal; t++) {

      // u is the fraction along the segment, and v weights the start point.
      u = (distance == 0.0) ? 0.0 : (aDistanceDelta * (double) t) / distance;
      v = 1.0 - u;
      nu = u;

      point.move2D(v * aFrom.getX() + nu * aTo.getX(),
                   v * aFrom.getY() + nu * aTo.getY());
      aCondition.isSatisfiedBy(point);
      if ((nbTriesBeforeStatusUpdate != 0) && (t % nbTriesBeforeStatusUpdate) == 0) {
        fHandle.update((double) t / (double) nbTriesTotal, "Scanning point [ " + t + " / " + nbTriesTotal + " ]");
      }
    }

    //also scan the end point.
    point.move2D(aTo);
    aCondition.isSatisfiedBy(point);

    fHandle.end();
  }

  /**
   * Calculates the distance between two points, multiplied by the unit of measure of the grid reference.
   *
   * @param aA a {@link com.luciad.shape.Point2}
   * @param aB a {@link com.luciad.shape.Point2}
   * @return the distance
   */
  private double distance2D2(ILcdPoint aA, ILcdPoint aB) {
    double projectionFactor = gridReference.getUnitOfMeasure();
    double result = TLcdCartesian.distance2D(aA, aB);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("distance2D(): distance = " + result);
      sLogger.trace("distance2D(): unitOfMeasure = " + projectionFactor);
    }
    return result * projectionFactor;
  }

  /**
   * Returns the grid reference.
   *
   * @return the grid reference
   */
  @Override
  public GeodeticModelReference getReference() {
    return gridReference;
  }

  /**
   * Assigns the given {@link com.luciad.reference.ProjectedModelReference} object to this object.
   *
   * @param aGridReference the reference to assign
   */
  public void setGridReference(ProjectedModelReference aGridReference) {
    this.gridReference = aGridReference;
  }

  /**
   * Returns the {@link com.luciad.reference.ProjectedModelReference} object assigned to this object.
   *
   * @return the grid reference
   */
  public ProjectedModelReference getGridReference() {
    return gridReference;
  }

  /**
   * Adds the given {@link com.luciad.util.StatusListener} instance
   * to the list of listeners for this object.
   *
   * @param aListener the listener that must be added
   */
  @Override
  public void addStatusListener(StatusListener aListener) {
    fStatusEventSupport.addStatusListener(aListener);
  }

  /**
   * Removes the given {@link com.luciad.util.StatusListener} instance
   * from the list of listeners for this object.
   *
   * @param aListener the listener that must be removed
   */
  @Override
  public void removeStatusListener(StatusListener aListener) {
    fStatusEventSupport.removeStatusListener(aListener);
  }

  /**
   * @return if class traces are turned on
   */
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets whether class traces should be turned on.
   *
   * @param aTraceOn switch for trace level
   */
  public static void setClassTraceOn(boolean aTraceOn) {
    sLogger = LogConfig.withTraceAll(sLogger, aTraceOn);
  }
}
