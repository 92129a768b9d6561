/*
 * Reads points from consecutive floats, x, y and z at stride·index.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.earth.geometry.Point3D;

import java.nio.FloatBuffer;

class FloatPointTransformer implements PickBuffer {

  private final FloatBuffer floats;
  private final int stride;

  public FloatPointTransformer(int aStride, FloatBuffer aFloatBuffer) {
    stride = aStride;
    floats = aFloatBuffer;
  }

  @Override
  public void readPoint(int aIndex, Point3D aPoint) {
    // Absolute get leaves the buffer position untouched. For example, stride 4 and index 1 read
    // floats 4, 5 and 6.
    aPoint.move3D(floats.get(stride * aIndex), floats.get(stride * aIndex + 1), floats.get(stride * aIndex + 2));
  }
}
