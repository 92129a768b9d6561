/*
 * Draws a point-anchored symbol: a horizontal line crossed by a slanted one, centred on the view
 * position of the first point. When the shape has at least four points, labels are also painted by
 * a separate rounded-polygon label painter, using the remaining points. paintSegment is empty, so
 * per-segment painting adds nothing to this symbol. The shared worldPoint and viewPoint fields are
 * overwritten on every paintPoints call.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * 2.X.2.1.3(b)
 */
class TLcdMS2525bTacticalGXYPainter2X213B extends ALcdMS2525bGXYLinePolygonMiddlePainter {

  /**
   * A single label painter is reused for every paint; paintPoints resets its object and default
   * style before each use.
   */
  TLcdSymbologyRoundedPolygonWithMultipleNLabelsPainter labelPainter = new TLcdSymbologyRoundedPolygonWithMultipleNLabelsPainter();

  public TLcdMS2525bTacticalGXYPainter2X213B() {
    super(5, 5);
  }

  @Override
  public void drawSymbol(Graphics aGraphics, int aX, int aY, int aSize) {
    // line
    final int langleLine = aSize / 2;
    final int harrow = aSize/4;
    ((Graphics2D) aGraphics).setStroke(lineStroke);
    // For aSize 20 the horizontal line spans x-10 to x+10, and the slanted line goes from (x-10,
    // y+5) to (x+10, y-5), rising to the right because view y grows downward.
    aGraphics.drawLine(aX - langleLine, aY, aX + langleLine, aY);

    // slanted line
    aGraphics.drawLine(aX - langleLine, aY + harrow, aX + langleLine, aY - harrow);
  }

  @Override
  public Rectangle getPointBounds(Point aPoint) throws TLcdNoBoundsException {
    final int langleLine = getStyle().getSizeSymbol();
    // The bounds are the full symbol size wide and half as tall, centred on the point. For size 20
    // this gives (x-10, y-5, 20, 10), covering the slanted line's vertical reach of size/4.
    return new Rectangle(aPoint.x - langleLine/2, aPoint.y - langleLine/2/2, langleLine, langleLine/2);
  }

  @Override
  public void paintSegment(Graphics aGraphics, int aLength, ILcdGXYPen aPen, boolean aDebut, boolean aRevert, ILcdModelXYWorldTransformation aModelWorldTransformation, ILcdGXYViewXYWorldTransformation aViewWorldTransformation) throws TLcdOutOfBoundsException {
  }

  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    ILcdPoint label_anchor = aPointList.getPoint(0);
    ILcdModelXYWorldTransformation m_xy__world_trafo = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxy_view__xy_world_trafo = aContext.getGXYViewXYWorldTransformation();

    // The anchor goes from model to world to view coordinates; if either transformation fails,
    // TLcdOutOfBoundsException leaves paintPoints and nothing is drawn.
    m_xy__world_trafo.modelPoint2worldSFCT(label_anchor, worldPoint);
    gxy_view__xy_world_trafo.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);

    drawSymbol(aGraphics, viewPoint.x, viewPoint.y, getStyle().getSizeSymbol());
    // With fewer than four points only the symbol is drawn and no labels are painted.
    if (aPointList.getPointCount() < 4) {
      return;
    }

    // The label object is built from the painted object and style, using start index 1 and the
    // point count, so the anchor at index 0 is not part of the label geometry.
    Object n_objects = TLinSymbologyPainterUtility.getObjectWithSubPointList(getObject(), getStyle(), 1, aPointList.getPointCount());

    labelPainter.setObject(n_objects);
    labelPainter.setDefaultStyle(getStyle());
    labelPainter.paint(aGraphics, aMode, aContext);
  }
}
