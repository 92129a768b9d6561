/*
 * Paints grid lines and their labels into a GXY view, taking colours, widths, fonts and halos from
 * a scale-based style support keyed by a style target and the view's current scale in model units.
 * The constructor derives, once, the overall scale ranges in which body and label styles exist, so
 * registerStyles must fill the style support before an instance is built. Line labels are placed
 * where a projected line enters the view from outside: the path is walked segment by segment,
 * crossings with the view rectangle are computed in AWT pixels, and each label is rotated along
 * its segment and pushed back inside the view. Point and offset labels instead go from model to
 * world to view coordinates. Subclasses supply only the label text, and the label, line painter
 * and scratch point fields are shared and overwritten by every paint call.
 */
package com.luciad.view.map;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.view.gxy.TLinGridLabel;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeInfo;
import com.luciad.internal.view.map.grid.ELinCardinalDirection;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.grid.ELinInterCardinalDirection;
import com.luciad.internal.view.map.grid.GridIntervalInfo;
import com.luciad.internal.view.map.grid.ILinGridStyleTarget;
import com.luciad.internal.view.map.grid.RotatedRectangle;
import com.luciad.internal.view.map.grid.TLinGridStyleUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses only provide getLabelText; all placement and styling is done here, with T being the
 * style target type used to look up styles.
 */
abstract class GridLabelPainter<T extends ILinGridStyleTarget> {

  /**
   * Pixel gap between a label and its anchor, given to the grid label, and also the margin
   * drawEdgeLabel keeps between a rotated label and every view edge, vertical edges included.
   */
  private static final int HORIZONTAL_OFFSET = 5;
  private static final int VERTICAL_OFFSET = 3;

  // Labels whose anchor point is further than this off view are not considered to be in view and are not painted.
  private static final int VIEW_MARGIN = 50;

  /**
   * Source of every style lookup, read both at construction for the scale ranges and on each paint
   * call for the current scale.
   */
  private final TLinScaleBasedStyleSupport<T, GridIntervalInfo> styleSupport;
  private final TLcdGXYPointListPainter linePainter;
  private final TLinGridLabel gridLabel = new TLinGridLabel();

  /**
   * Scratch objects reused across calls; each paint method overwrites them, so their contents are
   * only valid until the next call.
   */
  private final ILcd2DEditableBounds viewBounds = new TLcdXYBounds();
  private final ILcd2DEditablePoint viewPoint1 = new TLcdXYPoint();
  private final ILcd2DEditablePoint viewPoint2 = new TLcdXYPoint();
  private final ILcd2DEditablePoint worldPoint = new TLcdXYPoint();

  /**
   * Set only by initScaleRanges from the constructor, so styles added to the style support later
   * do not change these ranges.
   */
  private ILcdInterval scaleRange;
  private ILcdInterval labelScaleRange;

  protected GridLabelPainter(TLinScaleBasedStyleSupport<T, GridIntervalInfo> aStyleSupport) {
    styleSupport = aStyleSupport;
    linePainter = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYLINE);
    linePainter.setLineStyle(null);
    gridLabel.setOffsetHorizontal(HORIZONTAL_OFFSET);
    gridLabel.setOffsetVertical(VERTICAL_OFFSET);
    gridLabel.setFlipWhenUpsideDown(true);
    initScaleRanges();
  }

  /**
   * Called with the sublabel ID passed to the paint methods and the style info looked up for the
   * current scale.
   */
  protected abstract String getLabelText(Object aObject, GridIntervalInfo aInfo);

  /**
   * Builds the hull of all scale ranges that hold at least one BODY type, and separately of those
   * that hold a LABEL type; types with any other representation are ignored. For example BODY
   * ranges [1e-6, 1e-3] and [1e-4, 1e-1] give [1e-6, 1e-1]; gaps between ranges are included in
   * the hull.
   */
  private void initScaleRanges() {
    Collection<TLinScaleRangeInfo<T>> scaleRanges = styleSupport.createScaleRangeInfoList();

    TLcdInterval scaleInterval = null;
    TLcdInterval labelInterval = null;

    for (TLinScaleRangeInfo<T> scaleRangeInfo : scaleRanges) {
      Set<T> types = scaleRangeInfo.getTypes();
      for (T type : types) {
        if (type.getPaintRepresentation() == ELinGridPaintRepresentation.BODY) {
          // The first matching range seeds the interval; later ones only widen it.
          if (scaleInterval == null) {
            scaleInterval = new TLcdInterval();
            scaleInterval.setMin(scaleRangeInfo.getMinScale());
            scaleInterval.setMax(scaleRangeInfo.getMaxScale());
          } else {
            scaleInterval.setMin(Math.min(scaleRangeInfo.getMinScale(), scaleInterval.getMin()));
            scaleInterval.setMax(Math.max(scaleRangeInfo.getMaxScale(), scaleInterval.getMax()));
          }
        } else if (type.getPaintRepresentation() == ELinGridPaintRepresentation.LABEL) {
          if (labelInterval == null) {
            labelInterval = new TLcdInterval();
            labelInterval.setMin(scaleRangeInfo.getMinScale());
            labelInterval.setMax(scaleRangeInfo.getMaxScale());
          } else {
            labelInterval.setMin(Math.min(scaleRangeInfo.getMinScale(), labelInterval.getMin()));
            labelInterval.setMax(Math.max(scaleRangeInfo.getMaxScale(), labelInterval.getMax()));
          }
        }
      }
    }

    // With no BODY or LABEL type at all, the range falls back to every scale from 0 up to
    // Double.MAX_VALUE.
    if (scaleInterval == null) {
      scaleInterval = new TLcdInterval(0, Double.MAX_VALUE);
    }
    if (labelInterval == null) {
      labelInterval = new TLcdInterval(0, Double.MAX_VALUE);
    }

    scaleRange = scaleInterval;
    labelScaleRange = labelInterval;
  }

  public ILcdInterval getScaleRange() {
    return scaleRange;
  }

  public ILcdInterval getLabelScaleRange() {
    return labelScaleRange;
  }

  /**
   * Adds one style entry per target and scale interval. An empty interval map gives the target one
   * default style over [0, Double.MAX_VALUE]; a null info is replaced by a fresh one, and infos
   * reporting isDefault are filled with default styles before being added.
   */
  public static <T extends ILinGridStyleTarget> void registerStyles(TLinScaleBasedStyleSupport<T, GridIntervalInfo> aStyleSupport, Map<T, Map<ILcdInterval, GridIntervalInfo>> aInfo) {
    for (Map.Entry<T, Map<ILcdInterval, GridIntervalInfo>> entry : aInfo.entrySet()) {
      T styleType = entry.getKey();
      Map<ILcdInterval, GridIntervalInfo> intervalMap = entry.getValue();

      if (intervalMap.isEmpty()) {
        GridIntervalInfo intervalInfo = new GridIntervalInfo();
        TLinGridStyleUtil.createDefaultStyles(styleType, intervalInfo);
        aStyleSupport.addStyleInfo(styleType, new TLcdInterval(0, Double.MAX_VALUE), intervalInfo);
      } else {
        for (Map.Entry<ILcdInterval, GridIntervalInfo> intervalEntry : intervalMap.entrySet()) {
          ILcdInterval interval = intervalEntry.getKey();
          GridIntervalInfo styleInfo = intervalEntry.getValue();
          // A null entry is treated like an unset one and then receives default styles through the
          // isDefault check below.
          if (styleInfo == null) {
            styleInfo = new GridIntervalInfo();
          }
          if (styleInfo.isDefault()) {
            TLinGridStyleUtil.createDefaultStyles(styleType, styleInfo);
          }
          aStyleSupport.addStyleInfo(styleType, interval, styleInfo);
        }
      }
    }
  }

  /**
   * Sets colour and a plain stroke of the style's width on the Graphics for the current scale,
   * then lets the polyline painter draw the line; the Graphics keeps that colour and stroke
   * afterwards.
   */
  public void paintLine(Object aLine, T aStyleTarget, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdModelReference aModelReference) {
    double scale = TLinGeodeticGridReferenceUtil.getScaleInModelUnit(aGXYContext.getGXYView(), aModelReference);
    GridIntervalInfo styleInfo = styleSupport.getStyleInfo(aStyleTarget, scale);
    aGraphics.setColor(styleInfo.getLineColor());
    TLcdAWTUtil.changeStrokeToPlainLine(aGraphics, (float) styleInfo.getLineWidth());

    linePainter.setObject(aLine);
    linePainter.paint(aGraphics, aMode, aGXYContext);
  }

  /**
   * Labels a line where it crosses into the view: only segments whose start point lies outside the
   * view and that either end inside it or pass through it get a label, at their entry point.
   * Segments leaving the view or lying wholly inside it get none, so a line fully in view gets no
   * label.
   */
  public void paintLineLabels(Object aLine, Object aSublabelID, boolean aIgnoreInView, ELinCardinalDirection aLocation, T aStyleTarget, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdModelReference aModelReference) {
    int w = aGXYContext.getGXYView().getWidth();
    int h = aGXYContext.getGXYView().getHeight();

    linePainter.setObject(aLine);
    //Check whether the line is in view:
    try {
      // Cheap rejection first: a line whose pixel bounds miss the view, or that has no bounds, is
      // not walked at all.
      linePainter.boundsSFCT(aGraphics, aMode, aGXYContext, viewBounds);
      //check whether the view intersects with this (cartesian) rectangle
      if (!TLcdCartesian.overlaps2DSR(viewBounds.getLocation().getX(), viewBounds.getLocation().getY(), viewBounds.getWidth(), viewBounds.getHeight(), 0, 0, w, h)) {
        return;
      }
    } catch (TLcdNoBoundsException e) {
      return;
    }

    TLcdAWTPath awtPath = new TLcdAWTPath(100, 1.0, Integer.MIN_VALUE, Integer.MAX_VALUE);
    // Nothing is labelled if the painter does not append a path or the path has no sub-paths.
    if (linePainter.appendAWTPath(aGXYContext, aMode, awtPath)) {
      if (awtPath.subPathCount() == 0) {
        return;
      }
      // When the flag is set, a line whose first or last path point lies inside the view is
      // skipped entirely.
      if (aIgnoreInView) {
        int firstX = awtPath.getX(0, 0);
        int firstY = awtPath.getY(0, 0);

        if (TLcdCartesian.simpleRectangleContains2D(firstX, firstY, 0, 0, w, h)) {
          return;
        }

        // Last point of the last sub-path, found from the last sub-path's length minus one.
        int lastX = awtPath.getX(awtPath.subPathCount() - 1, awtPath.subPathLength(awtPath.subPathCount() - 1) - 1);
        int lastY = awtPath.getY(awtPath.subPathCount() - 1, awtPath.subPathLength(awtPath.subPathCount() - 1) - 1);

        if (TLcdCartesian.simpleRectangleContains2D(lastX, lastY, 0, 0, w, h)) {
          return;
        }
      }

      // Walks each sub-path as consecutive point pairs, carrying the end point and its in-view
      // state forward so each point is tested only once.
      for (int subPath = 0; subPath < awtPath.subPathCount(); subPath++) {
        int subPathLength = awtPath.subPathLength(subPath);
        int x0 = awtPath.getX(subPath, 0);
        int y0 = awtPath.getY(subPath, 0);
        boolean contains0 = TLcdCartesian.simpleRectangleContains2D(x0, y0, 0, 0, w, h);

        for (int i = 1; i < subPathLength; i++) {
          int x1 = awtPath.getX(subPath, i);
          int y1 = awtPath.getY(subPath, i);
          boolean contains1 = TLcdCartesian.simpleRectangleContains2D(x1, y1, 0, 0, w, h);

          // A zero-length segment has no direction; drawEdgeLabel would divide by its length of
          // zero.
          if (x0 == x1 && y0 == y1) { //to avoid infinity slopes
            continue;
          }

          if (!contains0) {
            if (contains1) { // from offscreen to onscreen
              clipSegmentToEdge(x0, y0, x1, y1, w, h, viewPoint1);
              drawEdgeLabel(aSublabelID, aLocation, aStyleTarget, viewPoint1.getX(), viewPoint1.getY(), x0, y0, x1, y1, aGraphics, aGXYContext, aModelReference);
            } else { // both off screen
              // Both ends are outside but the segment may still cross the view; the label goes at
              // viewPoint1, the crossing closest to the segment start.
              if (intersectSegmentWithView(x0, y0, x1, y1, w, h, viewPoint1, viewPoint2)) {
                drawEdgeLabel(aSublabelID, aLocation, aStyleTarget, viewPoint1.getX(), viewPoint1.getY(), x0, y0, x1, y1, aGraphics, aGXYContext, aModelReference);
              }
            }
          }

          x0 = x1;
          y0 = y1;
          contains0 = contains1;
        }
      }
    }
  }

  /**
   * Draws one label rotated to the segment direction from (aX0, aY0) to (aX1, aY1), anchored near
   * the crossing point (aX, aY). Locations S and E put the label above the line, every other
   * direction below.
   */
  private void drawEdgeLabel(Object aSublabelID, ELinCardinalDirection aLocation, T aStyleTarget, double aX, double aY, double aX0, double aY0, double aX1, double aY1, Graphics aGraphics, ILcdGXYContext aContext, ILcdModelReference aModelReference) {
    int w = aContext.getGXYView().getWidth();
    int h = aContext.getGXYView().getHeight();
    boolean above = aLocation == ELinCardinalDirection.S || aLocation == ELinCardinalDirection.E;
    TLinGridLabel.VerticalPaintDirection paintDirection = above ?
            TLinGridLabel.VerticalPaintDirection.ABOVE : TLinGridLabel.VerticalPaintDirection.BELOW;

    double dx = aX1 - aX0;
    double dy = aY1 - aY0;
    double angle = Math.atan2(dy, dx);
    double l = Math.sqrt(dx * dx + dy * dy);
    // Unit direction of the segment; the caller guarantees the segment has non-zero length.
    double cos = dx / l;
    double sin = dy / l;
    try {
      GridIntervalInfo styleInfo = styleSupport.getStyleInfo(aStyleTarget, TLinGeodeticGridReferenceUtil.getScaleInModelUnit(aContext.getGXYView(), aModelReference));
      int haloThickness = styleInfo.getLabelHaloThickness();
      gridLabel.setLabelHaloEnabled(haloThickness > 0);
      gridLabel.setHaloThickness(haloThickness);
      gridLabel.setHaloColor(styleInfo.getLabelHaloColor());
      gridLabel.setForeground(styleInfo.getLabelColor());
      gridLabel.setFont(styleInfo.getFont());

      String labelText = getLabelText(aSublabelID, styleInfo);

      Dimension dimension = new Dimension();
      gridLabel.dimensionSFCT(aGraphics, labelText, dimension);
      double lw = dimension.getWidth();
      double lh = dimension.getHeight();

      //first compute where the label is located relative to the line points
      double modifier = above ? 1 : -1.0;
      // Offset from the anchor to the label box origin, rotated with the segment. For a segment
      // pointing right (cos 1, sin 0) above gives ox = 5 and oy = -3 - lh, so the box sits 5 px
      // along and one label height plus 3 px above; below gives ox = 5 and oy = 3.
      double ox = HORIZONTAL_OFFSET * cos + VERTICAL_OFFSET * modifier * sin + (above ? lh * sin : 0);
      double oy = HORIZONTAL_OFFSET * sin - VERTICAL_OFFSET * modifier * cos - (above ? lh * cos : 0);

      // compute a bounds to avoid that the label is out of the view
      RotatedRectangle b = new RotatedRectangle(aX + ox, aY + oy, lw, lh, angle, cos, sin);
      // Shifts the rotated box so it stays at least HORIZONTAL_OFFSET pixels inside every edge.
      // For w = 800 and a box with max x 810 the shift is 800 - 5 - 810 = -15.
      if (b.getMinX() < HORIZONTAL_OFFSET) b.translateX(HORIZONTAL_OFFSET - b.getMinX());
      if (b.getMaxX() > w - HORIZONTAL_OFFSET)
        b.translateX(w - HORIZONTAL_OFFSET - b.getMaxX());
      if (b.getMinY() < HORIZONTAL_OFFSET) b.translateY(HORIZONTAL_OFFSET - b.getMinY());
      if (b.getMaxY() > h - HORIZONTAL_OFFSET)
        b.translateY(h - HORIZONTAL_OFFSET - b.getMaxY());

      // Removes the offset again, so drawString receives the moved anchor and applies its own
      // offsets from there.
      aX = b.getX() - ox;
      aY = b.getY() - oy;

      // The same gridLabel is restyled on each call, so its settings are those of the last label
      // drawn.
      gridLabel.drawString(aGraphics, labelText, paintDirection,
                           TLinGridLabel.HorizontalPaintDirection.TO_THE_RIGHT,
                           fastRound(aX), fastRound(aY), angle);
    } catch (TLcdNoBoundsException e) {
      // No need to draw a label.
    }
  }

  /**
   * Rounds half away from zero: 2.5 gives 3, -2.5 gives -3 and -2.4 gives -2.
   */
  private int fastRound(double aValue) {
    // Rounds half away from zero; NaN and infinite values are not handled.
    if (aValue >= 0) {
      return (int) (aValue + 0.5);
    } else {
      return (int) (aValue - 0.5);
    }
  }

  // assumption: aX0, aY0 is outside view and aX1, aY1 is inside view
  // aResultSFCT will contain the AWT coordinates of intersection
  private static void clipSegmentToEdge(double aX0, double aY0, double aX1,
                                        double aY1, double aW, double aH,
                                        ILcd2DEditablePoint aResultSFCT) {
    // Edges are tested in the order left, right, top, bottom; the first edge that is crossed
    // within its own extent sets the result. The precondition makes each divisor non-zero: for the
    // left edge aX0 < 0 <= aX1, so dx > 0.
    double dx = aX1 - aX0;
    double dy = aY1 - aY0;

    if (aX0 < 0 && aX1 >= 0) {   // if view's left edge cut the path
      // Fraction of the segment at which x reaches 0. For (-10, 50) to (10, 50) with aH = 100, t =
      // 0.5 and y = 50, giving (0, 50).
      double t = -aX0 / dx;
      double y = aY0 + t * dy;
      // A crossing of the edge's line outside the view's height belongs to another edge, so the
      // next edge is tried.
      if (y >= 0 && y <= aH) {
        aResultSFCT.move2D(0.0f, y);
        return;
      }
    }
    if (aX0 > aW && aX1 <= aW) { // if view's right edge cut the path
      double t = (aW - aX0) / dx;
      double y = aY0 + t * dy;
      if (y >= 0 && y <= aH) {
        aResultSFCT.move2D(aW, y);
        return;
      }
    }
    if (aY0 < 0 && aY1 >= 0) {   // if view's top edge cut the path
      double t = -aY0 / dy;
      double x = aX0 + t * dx;
      if (x >= 0 && x <= aW) {
        aResultSFCT.move2D(x, 0.0f);
        return;
      }
    }
    // If none of the four edges matches, the result point keeps whatever value it held before.
    if (aY0 > aH && aY1 <= aH) { // if view's bottom edge cut the path
      double t = (aH - aY0) / dy;
      double x = aX0 + t * dx;
      if (x >= 0 && x <= aW) {
        aResultSFCT.move2D(x, aH);
      }
    }
  }

  // Computes where the segment crosses the view's edges.
  // Returns true if two crossings were found; the first result is then the one closest to aX0, aY0.
  private static boolean intersectSegmentWithView(double aX0, double aY0,
                                                  double aX1, double aY1,
                                                  double aW, double aH,
                                                  ILcd2DEditablePoint aResult1SFCT,
                                                  ILcd2DEditablePoint aResult2SFCT) {

    // The two output points are filled in the order found, with index counting crossings; the
    // squared distances to the start point are kept to order them afterwards.
    ILcd2DEditablePoint[] results = new ILcd2DEditablePoint[2];
    results[0] = aResult1SFCT;
    results[1] = aResult2SFCT;

    double[] distanceSquared = new double[2];
    int index = 0;

    double dx = aX1 - aX0;
    double dy = aY1 - aY0;

    // Unlike clipSegmentToEdge, each edge is crossed in either direction, since both end points
    // lie outside and the segment may run either way.
    if (aX0 < 0 && aX1 >= 0 || aX1 < 0 && aX0 >= 0) {   // if view's left edge cut the path
      double t = -aX0 / dx;
      double y = aY0 + t * dy;
      if (y >= 0 && y <= aH) {
        results[index].move2D(0.0f, y);
        // Squared distance from the start point to (0, y), since aX0 - 0 is just aX0.
        distanceSquared[index] = aX0 * aX0 +
                                 (y - aY0) * (y - aY0);
        index++;
      }
    }

    if (aX0 > aW && aX1 <= aW || aX1 > aW && aX0 <= aW) { // if view's right edge cut the path
      double t = (aW - aX0) / dx;
      double y = aY0 + t * dy;
      if (y >= 0 && y <= aH) {
        results[index].move2D(aW, y);
        distanceSquared[index] = (aX0 - aW) * (aX0 - aW) +
                                 (y - aY0) * (y - aY0);
        index++;
      }
    }

    // Once two crossings are found the top and bottom edges are not tested, keeping index within
    // the two result slots.
    if (index < 2) {
      if (aY0 < 0 && aY1 >= 0 || aY1 < 0 && aY0 >= 0) {   // if view's top edge cut the path
        double t = -aY0 / dy;
        double x = aX0 + t * dx;
        if (x >= 0 && x <= aW) {
          results[index].move2D(x, 0.0f);
          distanceSquared[index] = (aX0 - x) * (aX0 - x) +
                                   aY0 * aY0;
          index++;
        }
      }

      if (index < 2) {
        if (aY0 > aH && aY1 <= aH || aY1 > aH && aY0 <= aH) { // if view's bottom edge cut the path
          double t = (aH - aY0) / dy;
          double x = aX0 + t * dx;
          if (x >= 0 && x <= aW) {
            results[index].move2D(x, aH);
            distanceSquared[index] = (aX0 - x) * (aX0 - x) +
                                     (aY0 - aH) * (aY0 - aH);
            index++;
          }
        }
      }
    }

    // One crossing means the segment only touches the view, and none means it misses it; neither
    // is labelled.
    if (index != 2) {
      return false;
    }

    //make the first result the closest
    if (distanceSquared[0] > distanceSquared[1]) {
      double tx = results[0].getX(), ty = results[0].getY();
      results[0].move2D(results[1]);
      results[1].move2D(tx, ty);
    }

    return true;
  }

  /**
   * Labels an object at the line painter's anchor point, styled for the target at the current
   * scale; if the painter finds no bounds, nothing is drawn.
   */
  public void paintPointLabel(Object aObject, Object aSublabelID, T aStyleTarget, Graphics aGraphics, ILcdGXYContext aContext, ILcdModelReference aModelReference) {
    try {
      GridIntervalInfo styleInfo = styleSupport.getStyleInfo(aStyleTarget, TLinGeodeticGridReferenceUtil.getScaleInModelUnit(aContext.getGXYView(), aModelReference));
      Point labelLocation = new Point();
      linePainter.setObject(aObject);
      linePainter.anchorPointSFCT(aGraphics, 17, aContext, labelLocation);
      paintLabelAtViewPoint(labelLocation, aSublabelID, styleInfo, aGraphics, aContext);
    } catch (TLcdNoBoundsException e) {
    }
  }

  /**
   * Projects a model point to an AWT view point through the context's model-to-world and
   * world-to-view transformations and labels it with the given style; a point outside either
   * transformation's domain gets no label.
   */
  public void paintLabelAtModelPoint(ILcdPoint aPoint, Object aSublabelID, GridIntervalInfo aStyleInfo, Graphics aGraphics, ILcdGXYContext aContext) {
    try {
      // A local world point is used here rather than the shared worldPoint field.
      ILcd3DEditablePoint worldPoint = new TLcdXYZPoint();
      Point viewPoint = new Point();

      ILcdModelXYWorldTransformation m2w = aContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation v2w = aContext.getGXYViewXYWorldTransformation();
      m2w.modelPoint2worldSFCT(aPoint, worldPoint);
      v2w.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
      paintLabelAtViewPoint(viewPoint, aSublabelID, aStyleInfo, aGraphics, aContext);
    } catch (TLcdOutOfBoundsException e) {
    }
  }

  /**
   * Draws a centred, unrotated label at a view point, styled from aStyleInfo.
   */
  private void paintLabelAtViewPoint(Point aPoint, Object aSublabelID, GridIntervalInfo aStyleInfo, Graphics aGraphics, ILcdGXYContext aContext) {
    int w = aContext.getGXYView().getWidth();
    int h = aContext.getGXYView().getHeight();

    // Anchors up to VIEW_MARGIN pixels outside the view are still drawn, so labels partly in view
    // near an edge are not lost. For w = 800, x = 840 is drawn and x = 851 is not.
    if (aPoint.x < -VIEW_MARGIN ||aPoint.x > w + VIEW_MARGIN || aPoint.y < -VIEW_MARGIN||aPoint.y > h+VIEW_MARGIN) {
      return;
    }

    int haloThickness = aStyleInfo.getLabelHaloThickness();
    String labelText = getLabelText(aSublabelID, aStyleInfo);

    gridLabel.setLabelHaloEnabled(haloThickness > 0);
    gridLabel.setHaloThickness(haloThickness);
    gridLabel.setHaloColor(aStyleInfo.getLabelHaloColor());
    gridLabel.setForeground(aStyleInfo.getLabelColor());
    gridLabel.setFont(aStyleInfo.getFont());
    gridLabel.drawString(aGraphics, labelText,
                         TLinGridLabel.VerticalPaintDirection.CENTER,
                         TLinGridLabel.HorizontalPaintDirection.CENTER,
                         aPoint.x, aPoint.y, 0);
  }

  /**
   * Draws a label at a model point, placed in the given intercardinal direction and rotated along
   * the direction in which the model's x axis runs on screen at that point. Nothing is drawn if
   * the point falls outside the view or outside a transformation's domain.
   */
  public void paintOffsetLabel(ILcdPoint aPoint, double aModelOffset, Object aSublabelID,
                               T aStyleTarget, ELinInterCardinalDirection aLocation,
                               Graphics aGraphics, ILcdGXYContext aContext,
                               ILcdModelReference aModelReference) {
    ILcdModelXYWorldTransformation m2w = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation v2w = aContext.getGXYViewXYWorldTransformation();
    int w = aContext.getGXYView().getWidth();
    int h = aContext.getGXYView().getHeight();

    try {
      m2w.modelPoint2worldSFCT(aPoint, worldPoint);
      v2w.worldPoint2viewXYPointSFCT(worldPoint, viewPoint1);

      TLinGridLabel.VerticalPaintDirection verticalAlignment;
      TLinGridLabel.HorizontalPaintDirection horizontalAlignment;
      // Switching on a null location throws a NullPointerException, and any direction not listed
      // throws IllegalArgumentException; both happen inside the try but are not caught.
      switch (aLocation) {
      case NE:
        verticalAlignment = TLinGridLabel.VerticalPaintDirection.ABOVE;
        horizontalAlignment = TLinGridLabel.HorizontalPaintDirection.TO_THE_RIGHT;
        break;
      case NW:
        verticalAlignment = TLinGridLabel.VerticalPaintDirection.ABOVE;
        horizontalAlignment = TLinGridLabel.HorizontalPaintDirection.TO_THE_LEFT;
        break;
      case SE:
        verticalAlignment = TLinGridLabel.VerticalPaintDirection.BELOW;
        horizontalAlignment = TLinGridLabel.HorizontalPaintDirection.TO_THE_RIGHT;
        break;
      case SW:
        verticalAlignment = TLinGridLabel.VerticalPaintDirection.BELOW;
        horizontalAlignment = TLinGridLabel.HorizontalPaintDirection.TO_THE_LEFT;
        break;
      default:
        throw new IllegalArgumentException("Unknown label direction: " + aLocation);
      }

      // Unlike paintLabelAtViewPoint there is no margin here: the rounded anchor must lie in the
      // view itself.
      if (TLcdCartesian.simpleRectangleContains2D(fastRound(viewPoint1.getX()), fastRound(viewPoint1.getY()), 0.0, 0.0, w, h)) {
        // the label is rotated towards a point shifted along x by the model offset
        ILcd2DEditablePoint nextPoint = aPoint.cloneAs2DEditablePoint();
        // A second point aModelOffset further along model x gives the on-screen direction. If it
        // projects 10 px right and 0 px down, the angle is 0 and the label is horizontal.
        nextPoint.translate2D(aModelOffset, 0.0);
        m2w.modelPoint2worldSFCT(nextPoint, worldPoint);
        v2w.worldPoint2viewXYPointSFCT(worldPoint, viewPoint2);

        double dx = viewPoint2.getX() - viewPoint1.getX();
        double dy = viewPoint2.getY() - viewPoint1.getY();
        double angle = Math.atan2(dy, dx);

        // The style is looked up only once the point is known to be in view.
        GridIntervalInfo styleInfo = styleSupport.getStyleInfo(aStyleTarget, TLinGeodeticGridReferenceUtil.getScaleInModelUnit(aContext.getGXYView(), aModelReference));
        int haloThickness = styleInfo.getLabelHaloThickness();
        String labelText = getLabelText(aSublabelID, styleInfo);
        gridLabel.setLabelHaloEnabled(haloThickness > 0);
        gridLabel.setHaloThickness(haloThickness);
        gridLabel.setHaloColor(styleInfo.getLabelHaloColor());
        gridLabel.setForeground(styleInfo.getLabelColor());
        gridLabel.setFont(styleInfo.getFont());
        gridLabel.drawString(aGraphics, labelText, verticalAlignment,
                             horizontalAlignment, fastRound(viewPoint1.getX()),
                             fastRound(viewPoint1.getY()), angle);
      }
    } catch (TLcdOutOfBoundsException e) {
    }
  }
}
