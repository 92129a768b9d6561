package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Point;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Area;

/**
 * Abstract implementation of ILcdMS2525bGXYLinePainter that draws a filled polygon behind the
 * segments of the line, using all model points except the first one.
 */
abstract class ALcdMS2525bGXYLineFilledPolygonMiddlePainter extends ALcdMS2525bGXYLinePolygonMiddlePainter {
  private final TLcdXYZPoint tempWorldPoint = new TLcdXYZPoint();
  private final Point viewPoint2 = new Point();

  private Rectangle labelBounds = new Rectangle();
  private Rectangle symbolBounds = new Rectangle();
  private TLcdXYBounds extentBounds = new TLcdXYBounds();

  /**
   * The first argument passed to the superclass is fixed to 1 here.
   */
  public ALcdMS2525bGXYLineFilledPolygonMiddlePainter(int dessous, int dessus) {
    super(1, dessous, dessus);
  }

  public ALcdMS2525bGXYLineFilledPolygonMiddlePainter(int nb, int dessous, int dessus) {
    super(nb, dessous, dessus);
  }

  /**
   * When implemented, paints the polygon with the view coordinates described by the given x and y point arrays.
   *
   * @param aGraphics             the graphics context.
   * @param aMode                 the paint mode.
   * @param aGXYContext           the GXY context.
   * @param aXPoints              the x-coordinates of the polygon.
   * @param aYPoints              the y-coordinates of the polygon.
   */
  public abstract void fillPolygon(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, int[] aXPoints, int[] aYPoints);

  /**
   * Paints the segments of this line. When there are at least four points, a filled polygon
   * formed by all points but the first is painted first.
   *
   * @param aGXYContext           the GXY context
   * @param aGraphics             the graphics context.
   * @param aMode                 the paint mode.
   * @param aPointList            the point list.
   * @throws TLcdOutOfBoundsException when any of the model points are outside the model bounds.
   */
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {

    int n = aPointList.getPointCount();
    // The fill needs at least four points and skips the first one. For example, five points give a
    // four-vertex polygon from points 1 to 4. The fill is drawn before the superclass call so the
    // segments appear on top of it.
    if (n >= 4) {
      int[] x = new int[n - 1];
      int[] y = new int[n - 1];
      for (int i = 1; i < n; i++) {
        ILcdPoint p = aPointList.getPoint(i);
        aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(p, tempWorldPoint);
        // viewPoint2 is a shared scratch point, overwritten on every iteration.
        aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(tempWorldPoint, viewPoint2);
        x[i - 1] = viewPoint2.x;
        y[i - 1] = viewPoint2.y;
      }
      fillPolygon(aGraphics, aMode, aGXYContext, x, y);
    }
    super.paintPoints(aGraphics, aMode, aGXYContext, aPointList);
  }

  /**
   * Update the clip bounds of the graphics in such a way the area of the label is excluded from drawing.
   *
   * @param aGraphics the graphics to be clipped
   * @param aMode a mode
   * @param aGXYContext the GXY context
   */
  protected void clipAroundLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    ILcdGXYLayer layer = aGXYContext.getGXYLayer();
    ILcdGXYLabelPainter label_painter = layer.getGXYLabelPainter(getObject());
    // An object also counts as labeled when only selection labels are enabled and the object is
    // selected.
    boolean labeled = layer.isLabeled();
    if (!labeled &&
        (layer instanceof TLcdGXYLayer) &&
        ((TLcdGXYLayer) layer).isSelectionLabeled() &&
        layer.isSelected(getObject())) {
      labeled = true;
    }
    if (label_painter != null && labeled) {
      try {
        // The bounds fields are reused across calls, so they are reset before being filled again.
        labelBounds.setBounds(0, 0, 0, 0);
        label_painter.setObject(getObject());
        label_painter.labelBoundsSFCT(aGraphics, aMode, aGXYContext, labelBounds);

        // An empty label leaves the current clip unchanged.
        if (labelBounds.getWidth() <= 0 || labelBounds.getHeight() <= 0) {
          return;
        }

        //In case of a label, clip to the bounds minus the label area.
        extentBounds.move2D(0, 0);
        extentBounds.setWidth(0);
        extentBounds.setHeight(0);

        boundsSFCT(aGraphics, aMode, aGXYContext, extentBounds);
        symbolBounds.setBounds((int) extentBounds.getLocation().getX(), (int) extentBounds.getLocation().getY(), (int) extentBounds.getWidth(), (int) extentBounds.getHeight());

        Area clip_area = new Area(symbolBounds);
        clip_area.subtract(new Area(labelBounds));
        // setClip replaces any existing clip rather than intersecting with it, so the caller must
        // restore the clip afterwards.
        aGraphics.setClip(clip_area);
      } catch (TLcdNoBoundsException e) {
        //In case the bounds are not yet known, don't clip at all.
      }
    }
  }
}
