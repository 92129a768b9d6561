/*
 * Declares polygon-in-polygon and point-in-polygon tests; the abstract base class builds the first
 * from the second.
 */
package com.luciad.internal.geometry2.util.topology;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;

/**
 * @exclude
 *
 * Advanced binary topology interface.
 */
public interface ILinAdvancedBinaryTopologyUtil {
  boolean inside(ILcdPolygon aPolygon, ILcdPolygon aOtherPolygon);

  boolean inside(ILcdPoint aPoint, ILcdPolygon aPolygon);
}
