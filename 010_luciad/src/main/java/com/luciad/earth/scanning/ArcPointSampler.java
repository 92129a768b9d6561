/*
 * Builds a profile along a scanned segment, one point for each visited position. At each position
 * it draws a line across the path, reaching stepSize to each side, and scans that line for heights
 * through the shared ShapeScanner. It then keeps the highest sample found. One MaxZTracker is
 * reused for every visit, so visits must not overlap.
 */
package com.luciad.earth.scanning;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.PointVisitor;
import com.luciad.util.height.ILcdHeightProvider;

import java.util.List;
import java.util.Vector;

class ArcPointSampler implements PointVisitor {

  private static final double TOLERANCE = 1e-5;

  /**
   * Gains one point per visitPoint call, in visiting order.
   */
  private final Vector<ILcdPoint> points = new Vector<ILcdPoint>();
  private final double stepSize;
  private final int segmentCount;
  private final ILcdPoint startPoint;
  private final ILcdPoint endPoint;
  private final ILcdModelReference reference;
  private final ScanSettings profileSettings;
  private final ILcdHeightProvider heightProvider;
  private final ILcdModelReference heightReference;
  private final ShapeScanner arcSearcher;
  /**
   * Reset before each cross-line scan, so it only holds the maximum of the latest visit.
   */
  private final MaxZTracker maximum = new MaxZTracker();

  public ArcPointSampler(ShapeScanner aArcSearcher,
                         double aSticksDistance,
                         ILcdPoint aStartPoint,
                         ILcdPoint aEndPoint,
                         ScanSettings aProfileSettings,
                         ILcdModelReference aProfileReference,
                         ILcdHeightProvider aHeightProvider,
                         ILcdModelReference aHeightReference,
                         int aSegmentCount) {
    arcSearcher = aArcSearcher;
    stepSize = aSticksDistance;
    startPoint = aStartPoint;
    endPoint = aEndPoint;
    profileSettings = aProfileSettings;
    segmentCount = aSegmentCount;
    reference = aProfileReference;
    heightProvider = aHeightProvider;
    heightReference = aHeightReference;
  }

  @Override
  public boolean visitPoint(ILcdPoint aTouchedCoordinate) {
    ILcd2DEditablePoint lTrackerStart = reference.makeModelPoint().cloneAs2DEditablePoint();
    ILcd2DEditablePoint lTrackerEnd = reference.makeModelPoint().cloneAs2DEditablePoint();

    double lMidPointBearing;
    // Geodetic references take the bearing toward the end point and other references toward the
    // start. Offsets are added on both sides, so either choice spans both sides of the path.
    if (reference instanceof ILcdGeodeticReference) {
      // A bearing from the end point to itself has no direction, so the end point looks back at
      // the start instead.
      if (Math.abs(aTouchedCoordinate.getX() - endPoint.getX()) < TOLERANCE &&
          Math.abs(aTouchedCoordinate.getY() - endPoint.getY()) < TOLERANCE) {
        // At the end point, use the bearing towards the start point.
        lMidPointBearing = ShapeScanner.bearing(aTouchedCoordinate, startPoint, profileSettings);
      } else {
        lMidPointBearing = ShapeScanner.bearing(aTouchedCoordinate, endPoint, profileSettings);
      }
    } else {
      // Use the bearing towards the start point.
      lMidPointBearing = ShapeScanner.bearing(aTouchedCoordinate, startPoint, profileSettings);
    }

    // The two tracker points sit stepSize away at the bearing turned by minus and plus 90 degrees.
    // They are the ends of the line scanned for the highest terrain.
    ShapeScanner.advance(aTouchedCoordinate, stepSize, lMidPointBearing - Math.toRadians(90), profileSettings, lTrackerStart);

    ShapeScanner.advance(aTouchedCoordinate, stepSize, lMidPointBearing + Math.toRadians(90), profileSettings, lTrackerEnd);

    maximum.reset();
    arcSearcher.scanPathToModel(heightProvider, heightReference, lTrackerStart, lTrackerEnd,
                                profileSettings, reference, segmentCount, maximum);

    // The result keeps the visited point's type but takes the x, y and height of the highest
    // sample.
    ILcd3DEditablePoint cornerPoint = aTouchedCoordinate.cloneAs3DEditablePoint();
    cornerPoint.move3D(maximum.getMaxX(), maximum.getMaxY(), maximum.getMaximum());
    points.add(cornerPoint);
    return true;
  }

  /**
   * Returns the live list, not a copy.
   */
  public List<ILcdPoint> getPoints() {
    return points;
  }
}
