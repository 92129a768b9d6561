package com.luciad.scan;

import com.luciad.scan.Scanner;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.reference.GeographicModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ShapeCondition;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusHandle;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.internal.util.logging.LogConfig;

/**
 * Geodesic scanner.
 * <p>
 * ArcScanner is a scanner that follows the geodesic on the ellipsoid, it works in geographic coordinates.
 * </p>
 */
public class ArcScanner
    extends AbstractScanner
    implements Scanner {
  private static Logger sLogger = LoggerFactory.getLogger(ArcScanner.class.getName());
  private static final int PROGRESS_DIVISIONS = 10;

  /**
   * Default constructor.
   */
  public ArcScanner() {
    super();
  }

  /**
   * Constructor, which allows the scanner to set a Geographic model reference.
   *
   * @param aReference a Geographic model reference to this scanner.
   */
  public ArcScanner(GeographicModelReference aReference) {
    super();
    super.setReference(aReference);
  }

  /**
   * Trace switch accessor method.
   */
  public static void setClassTraceOn(boolean aValue) {
    sLogger = LogConfig.withTraceEnabled(sLogger, aValue);
  }

  /**
   * Trace switch accessor method.
   */
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Scans a geographic segment by following the geodesic from the
   * {@code aStartPoint} to the {@code aStopPoint}. The method calculates the scan points
   * and passes them to the {@code aTarget} passed scan target. Consecutive scan points are
   * {@code aDistanceDelta} apart; {@code aStopPoint} is always passed last.
   *
   * @param aDistanceDelta Distance between two adjacent scan points.
   * @param aStartPoint first point of the segment to scan
   * @param aStopPoint point to end the scan of the segment with
   * @param aTarget scan target where scan points are supplied to
   * @throws NullPointerException if no geodetic reference has been set
   */
  @Override
  public void scanSegment(double aDistanceDelta, ILcdPoint aStartPoint, ILcdPoint aStopPoint, ShapeCondition aTarget) {
    if (getGeodeticReference() == null) {
      throw new NullPointerException("Cannot scan segment, no geodetic reference has been set.");
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("scanSegment(): Starting Geodetic scan.");
      sLogger.trace("scanSegment(): aDistanceDelta = " + aDistanceDelta);
    }

    Ellipsoid ellipsoid = getGeodeticReference().getGeodeticDatum().getEllipsoid();
    double arcLength = ellipsoid.geodesicDistance(aStartPoint, aStopPoint);
    // The ellipsoid returns the azimuth in radians, while geodesicPoint expects degrees.
    double azimuth = Math.toDegrees(ellipsoid.geodesicAzimuth(aStartPoint, aStopPoint));

    // The cast truncates toward zero, so the remaining partial step is covered by the final stop
    // point.
    int numScanPoints = (int) (arcLength / aDistanceDelta);
    // Below ten points this is 0, so progress updates are skipped. The guard on the modulo below
    // relies on this.
    int iProgressPeriod = numScanPoints / PROGRESS_DIVISIONS;
    StatusHandle statusHandle = StatusEvent.startBusy(fStatusEventSupport.asListener(), this, "Scanning segment");
    // The loop runs numScanPoints + 1 times, so point 0 is always the start point. Example: an arc
    // of 25 with delta 10 gives numScanPoints 2 and distances 0, 10 and 20.
    for (int i = 0; i <= numScanPoints; i++) {
      ellipsoid.geodesicPoint(aStartPoint, i * aDistanceDelta, azimuth, scratchPoint);
      aTarget.isSatisfiedBy(scratchPoint);
      // The guard on iProgressPeriod avoids a division by zero in the modulo.
      if (iProgressPeriod != 0 && i % iProgressPeriod == 0) {
        statusHandle.update((double) i / numScanPoints, "Scanning point [ " + i + " / " + numScanPoints + " ]");
      }
    }
    // The stop point is passed explicitly and is never computed, so the target always receives it
    // exactly. It may be a near duplicate of the last loop point.
    scratchPoint.move2D(aStopPoint);
    aTarget.isSatisfiedBy(scratchPoint);
    // end is not reached if the target throws, so the busy status then stays open.
    statusHandle.end();
  }
}
