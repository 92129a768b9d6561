package com.luciad.view.gxy.editor;

import com.luciad.shape.ILcdCurve;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.view.graphics.GXYShapeHandler;

/**
 *
 * GXYShapeHandler that provides the points computed on a shape for a parametric coordinate
 */
class ShapeCurvePoints implements GXYShapeHandler {

  private ILcdCurve shape;
  /**
   * This scratch point is reused on every call, so one instance is not for concurrent use.
   */
  private Point3D tempPoint = new Point3D();

  public ShapeCurvePoints(ILcdCurve aShape) {
    shape = aShape;
  }

  @Override
  public void handleShape(double aParametricCoordinate, ILcd2DEditablePoint aPointSFCT) {
    shape.computePointSFCT(aParametricCoordinate, tempPoint);
    // Only the point's 2D position is passed on.
    aPointSFCT.move2D(tempPoint);
  }
}
