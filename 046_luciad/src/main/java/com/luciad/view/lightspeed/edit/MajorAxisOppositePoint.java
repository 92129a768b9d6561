package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.DelegatingPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Ellipse;
import com.luciad.shape.shape2D.PointShape2D;

class MajorAxisOppositePoint extends DelegatingPoint {
  final Ellipse shape;
  final PointShape2D point;
  final EllipseEditor2 factory;

  MajorAxisOppositePoint(EllipseEditor2 aFactory, Ellipse aShape, PointShape2D aPoint) {
    factory = aFactory;
    shape = aShape;
    point = aPoint;
  }

  protected ILcdPoint getPoint() {
    // Overwrites the shared point with corner 2, opposite the major-axis corner, and returns the
    // same instance.
    shape.corner2DEditablePointSFCT(2, point);
    return point;
  }
}
