/*
 * Draws the colon-separated parts of the unique designation, each at its own shape point: part i
 * goes at point i+1. Parts that have no matching point are dropped. Bounding and painting map
 * parts to points the same way, through model to world to view transformations, and reuse the
 * protected scratch fields for every point. Bounding returns the union of the text rectangles. If
 * no part can be placed, it returns a zero-size rectangle at the first point. Both methods swallow
 * any exception.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * <p>This painter draws the parts of the unique designation, split at ':', next to
 * the successive points of the shape, starting at the second point.</p>
 */
class TLcdMS2525bLabelPainter2X4341 extends ALcdMilitarySymbolLabelPainter {

  /**
   * These scratch objects are overwritten on every point conversion, so calls on one instance must
   * not overlap.
   */
  protected Rectangle labelBounds = new Rectangle();
  protected Point labelPoint = new Point();
  protected TLcdXYZPoint modelPoint = new TLcdXYZPoint();

  @Override
  public double labelBoundsSFCT(Graphics aGraphics,
                                int aMode,
                                ILcdGXYContext aGXYContext,
                                Rectangle rectangleSFCT)
      throws TLcdNoBoundsException {

    // Every exit after this call also calls restoreGraphics, including the early return, so the
    // Graphics is handed back as it was prepared.
    prepareGraphics(aGraphics);

    ILinSymbologyStyle style = getStyle();

    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);

    int pointCount = points.getPointCount();
    // One point is enough here because the fallback below only needs point 0.
    if (pointCount < 1) {
      restoreGraphics(aGraphics);
      return 0;
    }

    try {
      ILcdModelXYWorldTransformation modelXYWorldTransformation =
          aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation =
          aGXYContext.getGXYViewXYWorldTransformation();

      //the label bounds, which this method will result in
      boolean set_bounds = false;

      String[] labels = getLabelTexts(style);

      if (labels != null) {
        // store the font metrics
        FontMetrics font_metrics = aGraphics.getFontMetrics();

        // collect the bounds of the labels
        for (int i = 0;
             i < labels.length;
             i++) {
          // Empty parts are skipped here so they do not grow the bounds. The paint path checks
          // only for null.
          if (labels[i] != null && labels[i].length() > 0) {

            // convert position to a view text coordinate
            if (i + 1 < pointCount) {
              modelXYWorldTransformation.modelPoint2worldSFCT(points.getPoint(i + 1), modelPoint);
              gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(modelPoint, labelPoint);

              // determine the label text rectangle
              Rectangle2D label_bounds = font_metrics.getStringBounds(
                  labels[i], aGraphics);

              // The view point becomes the top-left corner of the text rectangle, with its size
              // truncated to int.
              labelBounds.setBounds(labelPoint.x, labelPoint.y,
                                    (int) label_bounds.getWidth(),
                                    (int) label_bounds.getHeight());

              if (!set_bounds) {
                rectangleSFCT.setBounds(labelBounds);
                set_bounds = true;
              } else {
                // The first placed part replaces whatever rectangle the caller passed in. Later
                // parts widen it by union.
                rectangleSFCT.setBounds(rectangleSFCT.union(labelBounds));
              }
            }
          }
        }
      }

      // If no part was placed, the caller still gets a defined location: a zero-size rectangle at
      // the first point.
      if (!set_bounds) {
        // convert position to a view text coordinate
        modelXYWorldTransformation.modelPoint2worldSFCT(points.getPoint(0), modelPoint);
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(modelPoint, labelPoint);
        rectangleSFCT.setBounds(labelPoint.x, labelPoint.y, 0, 0);
      }

    } catch (Exception e) {
      // ignore
    }

    restoreGraphics(aGraphics);

    return 0;
  }

  @Override
  public void paintLabelContent(Graphics aGraphics,
                    int mode,
                    ILcdGXYContext gxyContext) {


    ILinSymbologyStyle style = getStyle();

    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);

    int pointCount = points.getPointCount();
    // Painting needs two points, since part 0 goes at point 1. A one-point shape gets bounds but
    // no text.
    if (pointCount < 2) {
      return;
    }

    try {
      ILcdModelXYWorldTransformation modelXYWorldTransformation =
          gxyContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation =
          gxyContext.getGXYViewXYWorldTransformation();

      String[] labels = getLabelTexts(style);

      if (labels != null) {
        // store the font metrics
        FontMetrics font_metrics = aGraphics.getFontMetrics();

        // draw the labels
        for (int i = 0;
             i < labels.length;
             i++) {
          // Empty parts pass this check and are drawn with zero width.
          if (labels[i] != null) {
            // convert position to a view text coordinate
            if (i + 1 < pointCount) {
              modelXYWorldTransformation.modelPoint2worldSFCT(points.getPoint(i + 1), modelPoint);
              gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(modelPoint, labelPoint);

              // determine the label text rectangle and draw it
              Rectangle2D label_bounds = font_metrics.getStringBounds(labels[i], aGraphics);
              // draw the label
              drawLabel(aGraphics, labels[i], labelPoint.x, labelPoint.y,
                        (int) label_bounds.getWidth(), (int) label_bounds.getHeight());
            }
          }
        }
      }
    } catch (Exception ex) {
    }
  }

  /**
   * Splits the unique designation at ':', so "A:B" yields the two parts "A" and "B".
   */
  private String[] getLabelTexts(ILinSymbologyStyle style) {
    String names = TLinSymbologyPainterUtility.getUniqueDesignation(_object, style);
    return TLinSymbologyPainterUtility.split(names, ":");
  }

}
