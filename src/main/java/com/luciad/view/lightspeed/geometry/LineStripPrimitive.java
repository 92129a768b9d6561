/*
 * Emits length-1 line segments whose endpoints are width vertices apart, so the segments walk down
 * one column of a grid whose rows each hold width vertices.
 */
package com.luciad.view.lightspeed.geometry;

import com.luciad.format.object3d.TLcd3DPrimitiveType;

/**
 * Describes an index-source that describes a line strip, stepping a full
 * row width between consecutive vertices.
 *
 */
class LineStripPrimitive extends PartialIndexSource {

  private final int length;

  public LineStripPrimitive(int start, int vertexBase, int limLength, int width) {
    super(start, vertexBase, width);
    this.length = limLength;
  }

  @Override
  public TLcd3DPrimitiveType getPrimitiveType() {
    return TLcd3DPrimitiveType.LINES;
  }

  @Override
  protected int getStride() {
    return 2;
  }

  @Override
  public int getElementCount() {
    return 2 * length - 2 - getExcludedIndexCount();
  }

  /**
   * Pair v joins vertex v*width to vertex (v+1)*width. For example, length 3 and width 5 give
   * 0,5,5,10, plus startIndex and baseVertex.
   */
  @Override
  public int getElement(int idx) {
    idx = mapIndex(idx);
    int t = idx % 2;
    int v = idx / 2;
    if (t == 0) {
      return startIndex + baseVertex + (v * width);
    } else {
      return startIndex + baseVertex + ((v + 1) * width);
    }
  }
}
