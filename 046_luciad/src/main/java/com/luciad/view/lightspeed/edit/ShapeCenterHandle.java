/*
 * A point tool whose position is read from a Shape3D's current center rather than from the point
 * passed at construction, so it follows the shape.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.Shape3D;
import com.luciad.view.lightspeed.edit.handle.PointEditHandleTool;

class ShapeCenterHandle extends PointEditHandleTool {
  final Shape3D shape;
  final CircleEditor2 factory;

  ShapeCenterHandle(CircleEditor2 aFactory, Object aObject, ILcdPoint aPoint, ILcdModelReference aModelReference, Shape3D aShape) {
    super(aObject, aPoint, aModelReference);
    factory = aFactory;
    shape = aShape;
  }

  @Override
  public ILcdPoint getPoint() {
    // Returns the shape's center on every call. The aPoint given to the constructor plays no part
    // here.
    return shape.getCenter();
  }
}
