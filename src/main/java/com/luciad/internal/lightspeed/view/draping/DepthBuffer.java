package com.luciad.internal.lightspeed.view.draping;

/**
 * Data class containing the depth buffer of a given area of pixels, with a method to
 * interpret its values as depth values.
 */
public class DepthBuffer {
  final boolean useDepthFormat;
  int[] values;

  DepthBuffer(int[] aValues, boolean aUseDepthFormat) {
    useDepthFormat = aUseDepthFormat;
    values = aValues;
  }

  /**
   * The array is reallocated only when the size changes. Otherwise the old contents are kept.
   */
  public void allocateSize(int aSize) {
    if (values == null || values.length != aSize) {
      values = new int[aSize];
    }
  }

  public int getSize() {
    return values == null ? 0 : values.length;
  }

  /**
   * Convenience method to convert the element with the given index to its depth value as stored
   * in the GL depth buffer.  The result will be a value in the range [0, 1].
   * @param aIndex the index of the element.
   * @return the depth value in the range [0, 1].
   */
  public float getDepth(int aIndex) {
    return toDepth(values[aIndex]);
  }

  private float toDepth(int aByteValue) {
    // In the 24_8 format the top 24 bits hold depth and the low 8 bits hold stencil. The unsigned
    // shift and division by 0xffffff map it to [0, 1], e.g. 0xFFFFFF00 gives 1.0. For a plain
    // 32-bit depth, the top 24 bits give the same range.
    return (aByteValue >>> 8) / (float) 0xffffff;
  }
}
