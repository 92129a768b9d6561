/*
 * Paints a J by pointing the shared ak at each of its points in turn and forwarding the call. The
 * bounds are the union of the per-point bounds, and a touch is reported as soon as one point is
 * hit. An object that is not a J paints nothing, is never touched and has no bounds. After any
 * call, the ak is left holding the last point it was given.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.shape.J;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;

/**
 * Simple painter that reuses an {@link ak} to display multi-points: a shape consisting
 * of multiple points (but no underlying connections)
 */
class MultiPointPainter extends com.luciad.view.gxy.i {
  /** Pointpainter which will be responsible for painting each individual point */
  private ak pointPainter;
  private Object object;
  /**
   * A scratch bounds object that each point's boundsSFCT overwrites and that is read straight
   * afterwards, so its value never carries from one point to the next.
   */
  private TLcdXYBounds fWorkBounds = new TLcdXYBounds ();
  /**
   * One exception instance, a TLcdNoBoundsException subtype, is thrown for every object that is
   * not a J, so its stack trace comes from class initialisation rather than from the throwing
   * call.
   */
  private static final TLcdNoBoundsException sharedException = new aL ( "Shared instance of exception" );

  public MultiPointPainter (ak aPainter) {
    pointPainter = aPainter;
  }

  @Override
  public void setObject(Object aObject) {
    object = aObject;
  }

  @Override
  public Object getObject() {
    return object;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    if (object instanceof J) {
      J p = (J) object;
      for (int i = 0; i < p.getPointCount(); i++) {
        pointPainter.setObject(p.getPoint(i));
        pointPainter.paint(aGraphics, aMode, aContext);
      }
    }
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcd2DEditableBounds aResult) throws TLcdNoBoundsException {
    if (object instanceof J) {
      J p = (J) object;
      // The start values let the first point replace all four extremes. Example: point bounds
      // (0,0,10,10) and (20,5,10,10) give a minimum of (0,0) and a maximum of (30,15), so the
      // result is at (0,0) with width 30 and height 15.
      double minx = +java.lang.Double.MAX_VALUE;
      double miny = +java.lang.Double.MAX_VALUE;
      double maxx = -java.lang.Double.MAX_VALUE;
      double maxy = -java.lang.Double.MAX_VALUE;
      for (int i = 0; i < p.getPointCount(); i++) {
        pointPainter.setObject(p.getPoint(i));
        pointPainter.boundsSFCT(aGraphics, aMode, aContext, fWorkBounds);
        minx = Math.min(minx, fWorkBounds.getLocation().getX());
        miny = Math.min(miny, fWorkBounds.getLocation().getY());
        maxx = Math.max(maxx, fWorkBounds.getLocation().getX() + fWorkBounds.getWidth());
        maxy = Math.max(maxy, fWorkBounds.getLocation().getY() + fWorkBounds.getHeight());
      }
      aResult.move2D(minx, miny);
      aResult.setWidth(maxx - minx);
      aResult.setHeight(maxy - miny);
    }else{
      throw sharedException;
    }
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    if (object instanceof J) {
      J p = (J) object;
      for (int i = 0; i < p.getPointCount(); i++) {
        pointPainter.setObject(p.getPoint(i));
        // Stops at the first touched point, so later points are not tested.
        if (pointPainter.isTouched(aGraphics, aMode, aContext)) {
          return true;
        }
      }
    }
    return false;
  }
}
