/*
 * Common contract for geometries and path segments: a validity check plus a reported CRS.
 */
package com.luciad.internal.format.s101.view.geometry;

public interface Geometry2 {
  boolean isValid();

  CrsType getCrs();
}
