package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.LazyPoint;
import com.luciad.shape.shape3D.Movable3D;
import com.luciad.shape.shape3D.Shape3D;

class CenterMoveHandle extends LazyPoint {

  final SphereEditor owner;
  final Movable3D point;
  final Shape3D shape;

  CenterMoveHandle(SphereEditor aOwner, Movable3D aPoint, Shape3D aShape) {
    owner = aOwner;
    point = aPoint;
    shape = aShape;
  }

  /**
   * Moves the one reused point to the shape's current center with z forced to 0 on every call, so
   * callers holding the returned object see later moves.
   */
  protected com.luciad.shape.ILcdPoint getPoint() {
    point.move3D(shape.getCenter().getX(), shape.getCenter().getY(), 0);
    return point;
  }
}
