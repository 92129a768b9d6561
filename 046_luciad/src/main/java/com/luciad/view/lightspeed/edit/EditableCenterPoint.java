package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.DelegatingPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.Movable3D;
import com.luciad.shape.shape3D.Shape3D;

class EditableCenterPoint extends DelegatingPoint {
  final Movable3D centerPoint;
  final Shape3D shape;
  final CircleEditor2 factory;

  EditableCenterPoint(CircleEditor2 aFactory, Movable3D aCenterPoint, Shape3D aShape) {
    factory = aFactory;
    centerPoint = aCenterPoint;
    shape = aShape;
  }

  /**
   * Retrieve the model coordinates of the center of the editable handle.
   * These coordinates are encoded as a {@link Point2}.
   *
   * @return The model coordinates of the handle.
   */
  protected ILcdPoint getPoint() {
    // Overwrites the shared centerPoint with the shape's current center at height 0 on each call
    // and returns that same instance. A reference held by a caller changes on the next call.
    centerPoint.move3D(shape.getCenter().getX(), shape.getCenter().getY(), 0.0);
    return centerPoint;
  }
}
