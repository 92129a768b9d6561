package com.luciad.internal.view.paintable;

import com.luciad.internal.earth.geometry.Point3D;

import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;

/**
 * A transformer that uses a floating point selector attribute to switch between either a high precision or low precision point array.
 * When the selector value is < 2.5, the low precision array is used, otherwise the values are taken from the high precision array.
 */
class MixedPrecisionPointTransformer implements PickBuffer {

  private final DoublePointTransformer lowPrecision;
  private final DoublePointTransformer highPrecision;
  private final FloatBuffer selectorBuffer;

  /**
   * Attribute slots 0, 1 and 7 are fixed. Slots 0 and 1 hold 3 doubles per vertex; slot 7 holds
   * one float per vertex.
   */
  public MixedPrecisionPointTransformer(StrokeModel bufferSet) {
    selectorBuffer = (FloatBuffer) bufferSet.getAttributeBuffer(7);
    lowPrecision = new DoublePointTransformer(3, (DoubleBuffer) bufferSet.getAttributeBuffer(0));
    highPrecision = new DoublePointTransformer(3, (DoubleBuffer) bufferSet.getAttributeBuffer(1));
  }

  @Override
  public void readPoint(int aIndex, Point3D aPoint) {
    // A selector of exactly 2.5 picks the high precision array.
    if (selectorBuffer.get(aIndex) < 2.5) {
      lowPrecision.readPoint(aIndex, aPoint);
    } else {
      highPrecision.readPoint(aIndex, aPoint);
    }
  }
}
