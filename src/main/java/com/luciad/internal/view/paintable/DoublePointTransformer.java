/*
 * Reads points stored as consecutive doubles and adds an origin to each. The one-argument
 * constructor uses a default TLcdXYZPoint as origin.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.nio.DoubleBuffer;

class DoublePointTransformer implements PickBuffer {

  private final DoubleBuffer doubles;
  private final int stride;
  private ILcdPoint offset;

  public DoublePointTransformer(int aStride, DoubleBuffer aDoubleBuffer) {
    this(aStride, aDoubleBuffer, new TLcdXYZPoint());
  }

  public DoublePointTransformer(int aStride, DoubleBuffer aDoubleBuffer, ILcdPoint aOrigin) {
    stride = aStride;
    doubles = aDoubleBuffer;
    offset = aOrigin;
  }

  @Override
  public void readPoint(int aIndex, Point3D aPoint) {
    // Index i starts at stride·i. For example, stride 3 and index 2 read doubles 6, 7 and 8, and a
    // larger stride skips the extra components.
    aPoint.move3D(doubles.get(stride * aIndex) + offset.getX(), doubles.get(stride * aIndex + 1) + offset.getY(), doubles.get(stride * aIndex + 2) + offset.getZ());
  }
}
