package com.luciad.contour.scan;

import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ShapeCondition;

/**
 * Scans points between two locations. Implementations scan the points in the scanSegment4 method
 * and expose the reference of the scanned points through the getReference method.
 */
public interface ContourScanner {

  /**
   * Scans points between the two given locations.
   *
   * @param aDistanceDelta the distanceDelta at which the segment is scanned
   * @param aFrom a from {@link com.luciad.shape.Point2}
   * @param aTo a to {@link com.luciad.shape.Point2}
   * @param aCondition the condition evaluated at the scanned points
   */
  void scanSegment4(double aDistanceDelta, ILcdPoint aFrom, ILcdPoint aTo, ShapeCondition aCondition);

  /**
   * Returns the reference of the scanned points.
   *
   * @return a geodetic reference
   */
  GeodeticModelReference getReference();
}
