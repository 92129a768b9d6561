/*
 * Relates two shapes only through their bounding boxes. relate passes the bounds of both shapes to
 * a RectangleRelation for relation codes 1, 17, 33 and 65. relateAndCollect hands the shapes
 * themselves to that same RectangleRelation.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdShape;

/**
 * Operator that relates the bounds of both shapes.
 */

class BoundsRelate extends IntersectionOperator {

  private RectangleRelation boundsRelation = new RectangleRelation();

  @Override
  public boolean relate(ILcdShape shapeA, ILcdShape shapeB, int relationCode) {
    switch (relationCode) {
    case 1:
      return boundsRelation.relate(shapeA.getBounds(), shapeB.getBounds(), 1);
    case 17:
      return boundsRelation.relate(shapeA.getBounds(), shapeB.getBounds(), 17);
    case 33:
      return boundsRelation.relate(shapeA.getBounds(), shapeB.getBounds(), 33);
    case 65:
      return boundsRelation.relate(shapeA.getBounds(), shapeB.getBounds(), 65);
    // Any other relation code yields false without looking at either shape.
    default:
      return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape shapeA, ILcdShape shapeB, PointBuffer buffer, boolean useBuffer) {
    return boundsRelation.relateAndCollect(shapeA, shapeB, buffer, useBuffer);
  }
}
