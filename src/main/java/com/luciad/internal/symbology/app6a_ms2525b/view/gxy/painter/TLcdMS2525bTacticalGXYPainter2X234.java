/*
 * Draws an inverted V with its apex on the view position of the first point. When the shape has at
 * least four points, labels are also painted by a label painter that createLabelPainter supplies,
 * so subclasses can change the labels without touching the geometry. paintSegment is empty, and
 * the shared worldPoint and viewPoint fields are overwritten on each paintPoints call.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * 2.X.2.3.4
 */
class TLcdMS2525bTacticalGXYPainter2X234 extends ALcdMS2525bGXYLinePolygonMiddlePainter {

  /**
   * This field initialiser calls createLabelPainter while the object is being built, so an
   * override in a subclass runs before that subclass's own fields are set.
   */
  private TLcdSymbologyRoundedPolygonWithMultipleNLabelsPainter labelPainter = createLabelPainter();

  public TLcdMS2525bTacticalGXYPainter2X234() {
    super(5, 5);
  }

  TLcdSymbologyRoundedPolygonWithMultipleNLabelsPainter createLabelPainter() {
    // By default the labels come from the 2X3164 painter.
    return new TLcdMS2525bTacticalGXYPainter2X3164();
  }

  @Override
  public void drawSymbol(Graphics aGraphics, int aX, int aY, int aSize) {
    // For aSize 20 the lines run from the apex (x, y) down to (x-10, y+20) and (x+10, y+20), since
    // view y grows downward.
    final int line_length = aSize / 2;
    ((Graphics2D) aGraphics).setStroke(lineStroke);
    aGraphics.drawLine(aX, aY, aX - line_length,  aY + aSize);
    aGraphics.drawLine(aX, aY, aX + line_length, aY + aSize);
  }

  @Override
  public void paintSegment(Graphics graphics, int l, ILcdGXYPen pen, boolean debut, boolean revert, ILcdModelXYWorldTransformation modelXYWorldTransformation, ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation) throws TLcdOutOfBoundsException {
  }

  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    ILcdPoint label_anchor = aPointList.getPoint(0);
    ILcdModelXYWorldTransformation m_xy__world_trafo = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxy_view__xy_world_trafo = aContext.getGXYViewXYWorldTransformation();

    m_xy__world_trafo.modelPoint2worldSFCT(label_anchor, worldPoint);
    // If either transformation throws TLcdOutOfBoundsException, paintPoints stops before anything
    // is drawn.
    gxy_view__xy_world_trafo.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);

    drawSymbol(aGraphics, viewPoint.x, viewPoint.y, getStyle().getSizeSymbol());

    // Fewer than four points means only the symbol is drawn.
    if (aPointList.getPointCount() < 4) {
      return;
    }

    // Start index 1 leaves the anchor at index 0 out of the label geometry.
    Object n_objects = TLinSymbologyPainterUtility.getObjectWithSubPointList(getObject(), getStyle(), 1, aPointList.getPointCount());

    // The shared label painter is pointed at the new object and style on every call.
    labelPainter.setObject(n_objects);
    labelPainter.setDefaultStyle(getStyle());
    labelPainter.paint(aGraphics, aMode, aContext);
  }
}
