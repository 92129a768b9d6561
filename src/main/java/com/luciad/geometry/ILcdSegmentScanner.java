/*
 * Declares how to scan the segment between two points with a ratio and an on-point function, and
 * the geo reference used.
 */
package com.luciad.geometry;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdOnPointFunction;

/**
 * Sub-segment iterator.
 */
public interface ILcdSegmentScanner {
  void scanSegment( double aRatioBetweenSegments, ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdOnPointFunction aOnPointFunction );
  ILcdGeoReference getGeoReference();
}
