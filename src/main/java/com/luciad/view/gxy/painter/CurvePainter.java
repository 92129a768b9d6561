/*
 * Turns the painter's current object, cast to a curve, into an AWT or general path by wrapping it
 * in a parameterized path that the pen samples. Both append methods pass the model-to-world
 * transformation, and only the AWT variant also passes the view-to-world one. CurvePath computes
 * each sampled point into a scratch 3D point, then copies it into the caller's 2D point.
 */
package com.luciad.view.gxy.painter;

import com.luciad.shape.ILcdCurve;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.ILcdParameterizedPath;

/**
 * Abstract painter for a general curve.
 *
 */
abstract class CurvePainter extends ALcdGXYPainter implements ILcdGXYPathPainter
{
  public boolean appendAWTPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT)
  {
    ALcdGXYPen pen = (ALcdGXYPen)aGXYContext.getGXYPen();
    pen.appendParameterizedPath(
        new CurvePath((ILcdCurve)getObject()),
        false,
        aGXYContext.getModelXYWorldTransformation(),
        aGXYContext.getGXYViewXYWorldTransformation(),
        aAWTPathSFCT);
    // Returns true on every call that doesn't throw.
    return true;
  }

  public boolean appendGeneralPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT)
  {
    ALcdGXYPen pen = (ALcdGXYPen)aGXYContext.getGXYPen();
    pen.appendParameterizedPath(
        new CurvePath((ILcdCurve)getObject()),
        false,
        aGXYContext.getModelXYWorldTransformation(),
        aGeneralPathSFCT);
    return true;
  }

  //Private classes

  private static class CurvePath implements ILcdParameterizedPath
  {
    private ILcdCurve curve;
    /**
     * Scratch point reused by every sample on this instance, so sampling allocates no new points.
     */
    private TLcdXYZPoint tempPoint = new TLcdXYZPoint();

    public CurvePath(ILcdCurve aCurve)
    {
      curve = aCurve;
    }

    public void retrievePointAtSFCT(double aS, ILcd2DEditablePoint aPoint)
    {
      curve.computePointSFCT(aS, tempPoint);
      // Only X and Y are copied, so the curve's Z value is dropped.
      aPoint.move2D(tempPoint);
    }

  }
}
