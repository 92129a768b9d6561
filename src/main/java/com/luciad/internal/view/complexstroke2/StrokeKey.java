/*
 * Immutable hash key for the stroke caches, combining scale, offset, precision flag, depth and
 * color. The shorter constructors set the precision flag to false, and the three-argument form
 * also sets scale to 1.
 */
package com.luciad.internal.view.complexstroke2;

import java.awt.Color;

class StrokeKey {

  final double scale;
  final double offset;
  final boolean doublePrecision;
  final int depth;
  final Color color;

  StrokeKey(double aOffset, int aDepth, Color aColor) {
    this( 1, aOffset, false, aDepth, aColor );
  }

  StrokeKey(double aScale, double aOffset, int aDepth, Color aColor) {
    this( aScale, aOffset, false, aDepth, aColor );
  }

  StrokeKey(double aScale, double aOffset, boolean aDoublePrecision, int aDepth, Color aColor) {
    scale = aScale;
    offset = aOffset;
    doublePrecision = aDoublePrecision;
    depth = aDepth;
    color = aColor;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    StrokeKey strokeKey = (StrokeKey) o;

    if (doublePrecision != strokeKey.doublePrecision) return false;
    if (depth != strokeKey.depth) return false;
    // Double.compare treats NaN as equal to itself and 0.0 as unequal to -0.0, matching the bits
    // hashCode uses.
    if (Double.compare( strokeKey.scale, scale ) != 0) return false;
    if (Double.compare( strokeKey.offset, offset ) != 0) return false;
    // A null color is allowed and equals only another null color.
    if (color != null ? !color.equals( strokeKey.color ) : strokeKey.color != null)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    temp = Double.doubleToLongBits( scale );
    // Folds the 64-bit pattern to 32 bits by XOR of its halves.
    result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits( offset );
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (doublePrecision ? 1 : 0);
    result = 31 * result + depth;
    result = 31 * result + (color != null ? color.hashCode() : 0);
    return result;
  }
}
