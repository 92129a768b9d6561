/*
 * Pairs a Java2D shape with a public connected flag. It can move cubic curves and lines in place
 * using only the scale and translation parts of an affine transform. Other shape types are left
 * unchanged by transform.
 */
package com.luciad.internal.view;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * A shape together with a flag telling whether it is connected.
 */
public class TLinVectorShapeAndConnection {

  private Shape fShape;
  public final boolean fConnected;

  public TLinVectorShapeAndConnection(Shape aShape, boolean aConnected) {
    fShape = aShape;
    fConnected = aConnected;
  }

  public void transform(AffineTransform aTransfo) {
    // Only cubic curves and lines are transformed, in place
    if (fShape instanceof CubicCurve2D.Double) {
      CubicCurve2D.Double c = (CubicCurve2D.Double) fShape;
      // The getters return new points, so the transformed values are written back through
      // setCurve.
      Point2D p1 = transformCoordSFCT(c.getP1(), aTransfo);
      Point2D c1 = transformCoordSFCT(c.getCtrlP1(), aTransfo);
      Point2D c2 = transformCoordSFCT(c.getCtrlP2(), aTransfo);
      Point2D p2 = transformCoordSFCT(c.getP2(), aTransfo);
      c.setCurve(p1, c1, c2, p2);
    }
    if (fShape instanceof Line2D.Double) {
      Line2D.Double l = (Line2D.Double) fShape;
      l.setLine(transformCoordSFCT(l.getP1(), aTransfo), transformCoordSFCT(l.getP2(), aTransfo));
    }
  }

  public Shape getShape() {
    return fShape;
  }

  public Point2D transformCoordSFCT(Point2D coordSFCT, AffineTransform aTransfo) {
    // Rotation and shear terms are ignored: x becomes x times scaleX plus translateX, so x 2 with
    // scale 3 and translate 1 gives 7. The passed point is overwritten and returned.
    coordSFCT.setLocation(coordSFCT.getX() * aTransfo.getScaleX() + aTransfo.getTranslateX(), coordSFCT.getY() * aTransfo.getScaleY() + aTransfo.getTranslateY());
    return coordSFCT;
  }
}
