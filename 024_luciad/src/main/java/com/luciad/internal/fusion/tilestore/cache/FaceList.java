/*
 * Geometry list of the FACE type holding Face elements that FaceBuilder fills. Its typed array
 * factory lets trimToSize return a Face array.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.internal.fusion.core.points.Face;
import com.luciad.internal.fusion.core.points.ShapeNodeType;

class FaceList extends GeometryList<Face> {
  public FaceList(int id, String key) {
    super(id, key);
  }

  @Override
  public ShapeNodeType getGeometryType() {
    return ShapeNodeType.FACE;
  }

  @Override
  protected Face[] createArray(int length) {
    return createFaceArray(length);
  }

  protected Face[] createFaceArray(int length) {
    return new Face[length];
  }

}
