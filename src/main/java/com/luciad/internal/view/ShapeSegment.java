/*
 * Holds one shape appended to a path together with the connect flag it was appended with. It can
 * move that shape in place by the scale and translation of an AffineTransform.
 */
package com.luciad.internal.view;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;

public class ShapeSegment {
  private final Shape shape;
  public final boolean closed;

  public ShapeSegment(Shape shape, boolean closed) {
    this.shape = shape;
    this.closed = closed;
  }

  /**
   * Only double-precision quadratic curves, cubic curves and lines are changed; any other shape is
   * left as it is. The getters return new points, which transformPoint moves before setCurve or
   * setLine writes them back.
   */
  public void transform(AffineTransform at) {
    if (shape instanceof QuadCurve2D.Double) {
      final QuadCurve2D.Double quadCurve = (QuadCurve2D.Double) shape;
      quadCurve.setCurve(
          transformPoint(quadCurve.getP1(), at), transformPoint(quadCurve.getCtrlPt(), at), transformPoint(quadCurve.getP2(), at)
      );
    }
    else if (shape instanceof CubicCurve2D.Double) {
      final CubicCurve2D.Double cubicCurve = (CubicCurve2D.Double) shape;
      cubicCurve.setCurve(
          transformPoint(cubicCurve.getP1(), at),
          transformPoint(cubicCurve.getCtrlP1(), at),
          transformPoint(cubicCurve.getCtrlP2(), at),
          transformPoint(cubicCurve.getP2(), at)
      );
    }
    else if (shape instanceof Line2D.Double) {
      final Line2D.Double line = (Line2D.Double) shape;
      line.setLine(
          transformPoint(line.getP1(), at),
          transformPoint(line.getP2(), at)
      );
    }
  }

  public Shape getShape() {
    return shape;
  }

  public Point2D transformPoint(Point2D p, AffineTransform at) {
    // Uses only the scale and translation terms, so shear and rotation are ignored: (2, 3) with
    // scale 2 and translation 10 becomes (14, 16).
    p.setLocation(p.getX() * at.getScaleX() + at.getTranslateX(),
                  p.getY() * at.getScaleY() + at.getTranslateY());
    return p;
  }
}
