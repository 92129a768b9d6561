/*
 * Paints a closed polygon with an optional fill and optionally rounded corners. The model points
 * become a closed world path, which smoothPath rounds when the style's corner smoothness is
 * positive, and the pen converts it into the view path held in awtPath. Painting fills that path,
 * then strokes it, and touch tests rebuild the same path, which getAwtPath exposes. The fill comes
 * only from createFillPaint, which returns null here, and the outline is drawn only when a clip
 * stroke is returned. Per-segment painting is empty, so the whole shape comes from paintPoints.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdGeneralPath;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;

class TLcdSymbologyRoundedPolygonGXYPainter extends ALcdMS2525bGXYLinePolygonPainter {

  private TLcdGeneralPath generalPath = new TLcdGeneralPath();

  private TLcdAWTPath awtPath = new TLcdAWTPath();

  public TLcdSymbologyRoundedPolygonGXYPainter() {
    super(2, 2);
  }

  public TLcdSymbologyRoundedPolygonGXYPainter(int dessous, int dessus) {
    super(2, dessous, dessus);
  }

  public TLcdSymbologyRoundedPolygonGXYPainter(int nb, int dessous, int dessus) {
    super(nb, dessous, dessus);
  }

  protected TLcdSymbologyRoundedPolygonGXYPainter(int nb, boolean isPolyline, int dessous, int dessus) {
    super(nb, isPolyline, dessous, dessus);
  }

  @Override
  public void paintSegment(Graphics aGraphics, int aLineSegmentLength, ILcdGXYContext aILcdGXYContext, boolean aIsFirstLineSegment, boolean aIsRotationInversed) throws TLcdOutOfBoundsException {
    // empty on purpose
  }

  /**
   * Returning null means no fill is drawn and the interior never counts as touched; the anchor is
   * the view position of the world origin.
   */
  protected Paint createFillPaint(int aAnchorX, int aAnchorY) {
    return null;
  }

  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    // The stroke is asked for with the view's full size as the rectangle; a null stroke skips the
    // outline, but the fill is still drawn.
    Stroke stroke = getClipStroke(new Rectangle(aGXYContext.getGXYView().getWidth(), aGXYContext.getGXYView().getHeight()));

    if (stroke != null) {
      ((Graphics2D) aGraphics).setStroke(stroke);
    }
    ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // Filling before stroking keeps the outline on top of the fill.
    fillAWTPath(aGraphics, aPointList, aGXYContext, awtPath);

    if (stroke != null) {
      // A smoothed path is stroked as a polyline and an unsmoothed one as a polygon.
      if (getCornerSmoothness() > 0) {
        awtPath.drawPolyline(aGraphics);
      } else {
        awtPath.drawPolygon(aGraphics);
      }
    }
  }

  /**
   * Builds the view path of the point list into aAWTPathSFCT and fills it with the fill paint, if
   * any. The fill paint is anchored at world origin (0, 0) in view pixels, so a patterned fill
   * stays fixed to the world while panning; the previous paint of the graphics is restored.
   */
  protected void fillAWTPath(Graphics aGraphics, ILcdPointList aPointList, ILcdGXYContext aGXYContext, ILcdAWTPath aAWTPathSFCT) throws TLcdOutOfBoundsException {
    buildPath(aPointList, aGXYContext, aAWTPathSFCT);
    // worldPoint and viewPoint are shared fields, overwritten here and in isTouched.
    worldPoint.move2D(0, 0);
    aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
    Paint paint = createFillPaint(viewPoint.x, viewPoint.y);
    if (paint != null) {
      Paint old_paint = ((Graphics2D) aGraphics).getPaint();
      ((Graphics2D) aGraphics).setPaint(paint);
      // The original paint is put back right after filling, so later drawing with this Graphics is
      // unaffected.
      aAWTPathSFCT.fillPolygon(aGraphics);
      ((Graphics2D) aGraphics).setPaint(old_paint);
    }
  }

  protected double getCornerSmoothness() {
    return getStyle().getCornerSmoothness();
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    buildPath((ILcdPointList) getObject(), aGXYContext, awtPath);

    Paint paint;
    worldPoint.move2D(0, 0);
    aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);

    // The paint is only tested for null: the interior is hit-tested only when a fill would be
    // drawn.
    if ((paint = createFillPaint(viewPoint.x, viewPoint.y)) != null) {
      if (awtPath.polygonContains(aGXYContext.getX(), aGXYContext.getY())) {
        return true;
      }
    }

    // the outline is touched when the location lies within the sensitivity of the stroke
    if (awtPath.isPolylineTouched(aGXYContext.getX(), aGXYContext.getY(), touchWidth)) {
      return true;
    }

    // The same precedence applies as in the polyline painter: the superclass decides for zero
    // smoothness, or for positive smoothness when mode bit 0x20 is set.
    if ((aMode & 0x20) != 0 && getCornerSmoothness() > 0 ||
        getCornerSmoothness() == 0.0) {
      return super.isTouched(aGraphics, aMode, aGXYContext);
    }

    return false;
  }

  /**
   * Builds the path(s) for the given point list.
   */
  protected void buildPath(ILcdPointList aPointList,
                           ILcdGXYContext aGXYContext,
                           ILcdAWTPath aAWTPathSFCT) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    pen.resetPosition();
    aAWTPathSFCT.reset();

    buildGeneralPath(aPointList, aGXYContext, generalPath);
    pen.appendGeneralPath(generalPath, vwt, aAWTPathSFCT);

  }

  private void buildGeneralPath(ILcdPointList aPointList, ILcdGXYContext aGXYContext, ILcdGeneralPath aGeneralPathSFCT) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();

    pen.resetPosition();
    aGeneralPathSFCT.reset();

    if (getCornerSmoothness() > 0) {
      // smoothPath reads from one path and writes into aGeneralPathSFCT, so the raw polygon is
      // built in a separate temporary path.
      TLcdGeneralPath path = new TLcdGeneralPath();
      pen.appendPointList(aPointList, mwt, path);
      // The closing edge back to the first point is added only with two or more points; a triangle
      // A, B, C becomes A, B, C, A before closePolygon.
      if (aPointList.getPointCount() > 1) {
        pen.appendLineTo(aPointList.getPoint(0), mwt, path);
      }
      path.closePolygon();

      smoothPath(path, aGeneralPathSFCT, aGXYContext, getCornerSmoothness(), true);

    } else {
      // Without smoothing, the same closed outline is written straight into the output path.
      pen.appendPointList(aPointList, mwt, aGeneralPathSFCT);
      if (aPointList.getPointCount() > 1) {
        pen.appendLineTo(aPointList.getPoint(0), mwt, aGeneralPathSFCT);
      }
      aGeneralPathSFCT.closePolygon();
    }
  }

  /**
   * Returns the live path instance, which holds whatever the last paint or touch test built.
   */
  TLcdAWTPath getAwtPath() {
    return awtPath;
  }
}
