package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.DelegatingPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Ellipse;
import com.luciad.shape.shape2D.PointShape2D;

class MinorAxisOppositePoint extends DelegatingPoint {
  final Ellipse shape;
  final PointShape2D point;
  final EllipseEditor2 factory;

  MinorAxisOppositePoint(EllipseEditor2 aFactory, Ellipse aShape, PointShape2D aPoint) {
    factory = aFactory;
    shape = aShape;
    point = aPoint;
  }

  protected ILcdPoint getPoint() {
    // Overwrites the shared point with corner 3, opposite the minor-axis corner, and returns the
    // same instance.
    shape.corner2DEditablePointSFCT(3, point);
    return point;
  }
}
