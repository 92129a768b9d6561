/*
 * Path segment; setCrs takes three CRS values, and each implementation decides which of them it
 * uses.
 */
package com.luciad.internal.format.s101.view.geometry;

public interface Segment extends Geometry2 {

  void setCrs(CrsType startCrs, CrsType middleCrs, CrsType endCrs);
}
