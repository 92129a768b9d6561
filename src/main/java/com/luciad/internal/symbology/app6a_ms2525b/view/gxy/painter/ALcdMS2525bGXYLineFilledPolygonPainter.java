package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Point;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Area;

/**
 * Abstract implementation of ILcdMS2525bGXYLinePainter for filled polygon lines. This class draws
 * a filled polygon behind the segments of the line.
 */
abstract class ALcdMS2525bGXYLineFilledPolygonPainter extends ALcdMS2525bGXYLinePolygonPainter {
  private final TLcdXYZPoint tempWorldPoint = new TLcdXYZPoint();
  private final Point viewPoint2 = new Point();
  private Rectangle labelBounds = new Rectangle();
  private Rectangle symbolBounds = new Rectangle();
  private TLcdXYBounds extentBounds = new TLcdXYBounds();

  public ALcdMS2525bGXYLineFilledPolygonPainter(int dessous, int dessus) {
    // The second superclass argument is fixed to false in both constructors.
    super(2, false, dessous, dessus);
  }

  public ALcdMS2525bGXYLineFilledPolygonPainter(int nb, int dessous, int dessus) {
    super(nb, false, dessous, dessus);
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
  public abstract void fillPolygon(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, int [] aXPoints, int[] aYPoints);

  /**
   * Paints the segments of this line, after painting a filled polygon formed by all points.
   *
   * @param aGXYContext           the GXY context
   * @param aGraphics             the graphics context.
   * @param aMode                 the paint mode.
   * @param aPointList            the point list.
   * @throws TLcdOutOfBoundsException when any of the model points are outside the model bounds.
   */
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    ILcdModelXYWorldTransformation model_xyworldtransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyview_xyworldtransformation = aGXYContext.getGXYViewXYWorldTransformation();
    int n = aPointList.getPointCount();
    // The list must contain at least one point, since index n - 1 is read before the loop.
    ILcdPoint p = aPointList.getPoint(n - 1);
    int[] x = new int[n];
    int[] y = new int[n];
    // Unlike the middle variant, every point is used and there is no minimum count. The fill is
    // drawn before the segments so they appear on top.
    for (int i = 0; i < n; i++) {
      p = aPointList.getPoint(i);
      model_xyworldtransformation.modelPoint2worldSFCT(p, tempWorldPoint);
      gxyview_xyworldtransformation.worldPoint2viewAWTPointSFCT(tempWorldPoint, viewPoint2);
      x[i] = viewPoint2.x;
      y[i] = viewPoint2.y;
    }
    fillPolygon(aGraphics, aMode, aGXYContext, x, y);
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
        ((TLcdGXYLayer)layer).isSelectionLabeled() &&
        layer.isSelected(getObject())) {
      labeled = true;
    }
    if (label_painter != null && labeled) {
      try {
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
        // setClip replaces any existing clip with the symbol bounds minus the label area. The
        // caller must restore the clip afterwards.
        aGraphics.setClip(clip_area);
      } catch (TLcdNoBoundsException e) {
        //In case the bounds are not yet known, don't clip at all.
      }
    }
  }
}
