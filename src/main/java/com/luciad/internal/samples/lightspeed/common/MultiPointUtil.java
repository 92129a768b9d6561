/*
 * A single type test that separates bare point sets from shapes that are also polylines or
 * polygons.
 */
package com.luciad.internal.samples.lightspeed.common;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;

/**
 * Tells the multi-point geometries of the simple feature model apart from the other point lists.
 */
public final class MultiPointUtil {

  private MultiPointUtil() {
  }

  /**
   * Returns whether the given shape is a simple feature multi point: a set of separate points, as the
   * decoders create it with {@link ILcdPolypoint}, and not a polyline or polygon through its points. Such a
   * shape has no outline or interior.
   *
   * @param aShape a shape, or null
   * @return true if the shape is a multi point
   */
  public static boolean isSimpleFeatureMultiPoint(Object aShape) {
    // Both exclusions matter for shapes that implement ILcdPolypoint together with ILcdPolyline or
    // ILcdPolygon; only pure polypoints pass. Null fails every instanceof test and gives false.
    return aShape instanceof ILcdPolypoint && !(aShape instanceof ILcdPolyline) && !(aShape instanceof ILcdPolygon);
  }
}
