/*
 * Holds one key's stroke data: a point list, or a float buffer after setBuffer, together with a
 * length and a maximum length.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.internal.util.TLinIdentityString;

import java.nio.FloatBuffer;

/**
 * Data object for complex stroked lines. Provides access to the underlying geometry data.
 */
class ComplexStrokedLineData {

  /**
   * A separate identity object for each instance, returned by getObjectCache.
   */
  private final Object objectCache = new TLinIdentityString("ComplexStrokedLine_ObjectCache");
  private final double maxLength;
  private FloatBuffer buffer;
  private PointList3D points;
  private final double length;

  ComplexStrokedLineData(PointList3D points, double length, double maxLength) {
    buffer = null;
    this.points = points;
    this.length = length;
    this.maxLength = maxLength;
  }

  public Object getObjectCache() {
    return objectCache;
  }

  final double getMaxLength() {
    return maxLength;
  }

  /**
   * Storing a buffer drops the point list, so getPoints returns null afterwards.
   */
  final void setBuffer(FloatBuffer buffer) {
    this.buffer = buffer;
    points = null;
  }

  final FloatBuffer getBuffer() {
    return buffer;
  }

  final double getLength() {
    return length;
  }

  final PointList3D getPoints() {
    return points;
  }
}
