/*
 * Handle point whose position is the current center of a wrapped Ellipse. It is read live, so it
 * follows every edit of the shape.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.DelegatingPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Ellipse;

class EllipseCenterPoint extends DelegatingPoint {
  final Ellipse shape;
  final EllipseEditor2 factory;

  EllipseCenterPoint(EllipseEditor2 aFactory, Ellipse aShape) {
    factory = aFactory;
    shape = aShape;
  }

  protected ILcdPoint getPoint() {
    return shape.getCenter();
  }
}
