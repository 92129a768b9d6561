package com.luciad.scan;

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
 * <p>RhumbScanner is a scanner based on rhumb lines and works in geographic coordinates.</p>
 * <ul>
 * <li>RhumbScanner() creates an instance. A geodetic reference should be set
 * in order for the scanner to succeed.</li>
 * <li>RhumbScanner(GeographicModelReference aReference) creates an instance and initializes it with
 * a geodetic reference.</li>
 * </ul>
 */
public class RhumbScanner
    extends AbstractScanner {
  private static Logger sLogger = LoggerFactory.getLogger(RhumbScanner.class.getName());

  private static final int PROGRESS_DIVISIONS = 10;

  /**
   * Construct a Rhumb scanner that has no geographic reference context.
   */
  public RhumbScanner() {
    super();
  }

  /**
   * Constructor, which allows the scanner to set a Geographic model reference.
   *
   * @param aReference a Geographic model reference to this scanner.
   */
  public RhumbScanner(GeographicModelReference aReference) {
    super();
    super.setReference(aReference);
  }

  /**
   * Trace switch accessor method.
   *
   * @param aValue A trace switch value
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
   * Scans a geographic segment by following a rhumb line from the {@code aStartPoint} to
   * the {@code aStopPoint}. The method
   * calculates the scan points on the passed segment and passes them to the aTarget passed scan target.
   * Consecutive scan points are {@code aDistanceDelta} apart; {@code aStopPoint} is always passed last.
   * @param aDistanceDelta Distance between two adjacent scan points.
   * @param aStartPoint first point of the segment to scan.
   * @param aStopPoint point to end the scan of the segment with.
   * @param aTarget scan target to supply the scan points to.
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
    double arcLength = ellipsoid.rhumbDistance(aStartPoint, aStopPoint);
    // rhumbAzimuth is passed to rhumbPoint unchanged, with no degree conversion as in ArcScanner.
    double azimuth = ellipsoid.rhumbAzimuth(aStartPoint, aStopPoint);

    // The cast truncates. For example, an arc of 95 with delta 10 gives 9 points, the last at
    // distance 90, and then the stop point.
    int numPoints = (int) (arcLength / aDistanceDelta);
    StatusHandle statusHandle = StatusEvent.startBusy(fStatusEventSupport.asListener(), this, "Scanning segment");
    // For fewer than ten points this is 0, and progress reporting is disabled.
    int iProgressPeriod = numPoints / PROGRESS_DIVISIONS;
    for (int i = 0; i <= numPoints; i++) {
      ellipsoid.rhumbPoint(aStartPoint, i * aDistanceDelta, azimuth, scratchPoint);
      aTarget.isSatisfiedBy(scratchPoint);
      if (iProgressPeriod != 0 && i % iProgressPeriod == 0) {
        statusHandle.update((double) i / numPoints, "Scanning point [ " + i + " / " + numPoints + " ]");
      }
    }
    // The exact stop point is always delivered last, after the sampled points.
    scratchPoint.move2D(aStopPoint);
    aTarget.isSatisfiedBy(scratchPoint);
    statusHandle.end();
  }
}
