/*
 * Emits index pairs that join each of width consecutive vertices to the next one, offset by
 * startIndex plus baseVertex, with excluded segments skipped through mapIndex.
 */
package com.luciad.view.lightspeed.geometry;

import com.luciad.format.object3d.TLcd3DPrimitiveType;

/**
 * Describes an index-source of line segments between consecutive vertices.
 *
 */
class LineListPrimitive extends PartialIndexSource {
  public LineListPrimitive(int start, int baseVertex, int sampleCount) {
    super(start, baseVertex, sampleCount);
  }

  @Override
  public TLcd3DPrimitiveType getPrimitiveType() {
    return TLcd3DPrimitiveType.LINES;
  }

  @Override
  protected int getStride() {
    return 2;
  }

  /**
   * width vertices give width-1 segments of 2 indices each. For example, width 4 yields
   * 0,1,1,2,2,3 before the offset is added.
   */
  @Override
  public int getElementCount() {
    return 2*width-2-getExcludedIndexCount();
  }

  @Override
  public int getElement(int idx) {
    idx = mapIndex(idx);
    int t = idx % 2;
    int v = idx / 2;
    if (t == 0) {
      return startIndex + baseVertex + v;
    } else {
      return startIndex + baseVertex + v + 1;
    }
  }
}
