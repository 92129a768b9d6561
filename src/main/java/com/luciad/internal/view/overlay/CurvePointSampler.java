/*
 * Samples an ILcdCurve at parameter t and writes the 2D position into the caller's point.
 */
package com.luciad.internal.view.overlay;

import com.luciad.shape.ILcdCurve;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.graphics.GXYShapeHandler;

public class CurvePointSampler implements GXYShapeHandler {

  private final Point3D point = new Point3D();
  private final ILcdCurve curve;

  public CurvePointSampler( ILcdCurve aCurve ) {
    if ( aCurve == null ) {
      throw new IllegalArgumentException( "ILcdCurve must not be null" );
    }
    curve = aCurve;
  }

  /**
   * The 3D point is a buffer reused and overwritten on each call; only its 2D coordinates go into
   * the result.
   */
  @Override
  public void handleShape( double t, ILcd2DEditablePoint aPoint2D ) {
    curve.computePointSFCT( t, point );
    aPoint2D.move2D( point );
  }

}
