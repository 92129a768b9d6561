package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.shape2D.TLcdXYBounds;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPen;

import java.awt.Graphics;
import java.awt.Point;

/**
 * This is a base class that groups methods with a single purpose to be reused
 * for the placing of area symbols.
 * This class is designed to move the label to a position accurately found according to the polygons shape.
 */
abstract class ALcdMS2525bPointListLabelPainter extends ALcdMilitarySymbolLabelPainter {
  private final ILcd2DEditableBounds objectBounds = new TLcdXYBounds();

  /**
   * Reused for every label so that the span buffer is allocated once per painter rather than once
   * per paint call.
   */
  private IntersectionSpans spanScanner = new IntersectionSpans();

  /**
   * Temporary point object used in {@link #placeLabel}
   */
  private TLcdXYZPoint tempLocation = new TLcdXYZPoint();

  /**
   * Temporary point object used in {@link #placeLabel}
   */
  private TLcdXYZPoint tempWorldLocation = new TLcdXYZPoint();
  private ILcdPointList pointList;
  private boolean useLabelBounds = true;

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    // Only point lists are accepted because the label position is derived from the list's
    // vertices.
    if (aObject instanceof ILcdPointList) {
      this.pointList = (ILcdPointList) aObject;
    } else {
      throw new IllegalArgumentException("Symbology point list label painter can only paint labels for point lists.");
    }
  }

  /**
   * Writes the view position of the label anchor into anAWTPoint; the label position comes from
   * the style, with 8 meaning centered and other values picking a vertex.
   */
  protected void placeLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point anAWTPoint, ILcdGXYPainter aGXYPainter) throws TLcdNoBoundsException {
    ILinSymbologyStyle linSymbologyStyle = getStyle();

    // The vertex scans below read point 0 unconditionally, so an empty list is not supported.
    int nb = pointList.getPointCount();

    ILcdGXYPen gxyPen = aGXYContext.getGXYPen();
    switch (linSymbologyStyle.getLabelPosition()) {
      case 8:
        // centered label
        if (useLabelBounds) {
          // The painter fills objectBounds with the view bounds of the shape, and the label goes
          // at the middle of that rectangle.
          aGXYPainter.boundsSFCT(aGraphics, aMode, aGXYContext, objectBounds);
          anAWTPoint.x = (int) (objectBounds.getLocation().getX() + objectBounds.getWidth() / 2);
          anAWTPoint.y = (int) (objectBounds.getLocation().getY() + objectBounds.getHeight() / 2);
        } else {
          try {
            // The interior point is computed in model coordinates and must pass through both the
            // model-to-world and world-to-view transforms before it is a pixel position.
            computeLabelCenter(pointList, tempLocation);
            ILcdModelXYWorldTransformation modelWorldTransformation = aGXYContext.getModelXYWorldTransformation();
            modelWorldTransformation.modelPoint2worldSFCT(tempLocation, tempWorldLocation);
            aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(tempWorldLocation, anAWTPoint);
          } catch (TLcdOutOfBoundsException e) {
            // fall back to the center of the painted bounds
            aGXYPainter.boundsSFCT(aGraphics, aMode, aGXYContext, objectBounds);
            anAWTPoint.x = (int) (objectBounds.getLocation().getX() + objectBounds.getWidth() / 2);
            anAWTPoint.y = (int) (objectBounds.getLocation().getY() + objectBounds.getHeight() / 2);
          }
        }
        break;
      default:
        // The other positions choose one vertex of the list; ties keep the earliest vertex because
        // the comparisons are strict.
        ILcdPoint p;
        p = pointList.getPoint(0);
        switch (linSymbologyStyle.getLabelPosition()) {
          case 0:
            // point with the largest x
            for (int i = 1; i < nb; i++) {
              if (pointList.getPoint(i).getX() > p.getX()) {
                p = pointList.getPoint(i);
              }
            }
            break;
          case 1:
            // point with the smallest x
            for (int i = 1; i < nb; i++) {
              if (pointList.getPoint(i).getX() < p.getX()) {
                p = pointList.getPoint(i);
              }
            }
            break;
          case 2:
          // Positions 2, 5 and 7 all anchor on the vertex with the largest y.
          case 5:
          case 7:
            // point with the largest y
            for (int i = 1; i < nb; i++) {
              if (pointList.getPoint(i).getY() > p.getY()) {
                p = pointList.getPoint(i);
              }
            }
            break;
          case 3:
          // Positions 3, 4 and 6 all anchor on the vertex with the smallest y.
          case 4:
          case 6:
            // point with the smallest y
            for (int i = 1; i < nb; i++) {
              if (pointList.getPoint(i).getY() < p.getY()) {
                p = pointList.getPoint(i);
              }
            }
            break;
          default:
            // Any unlisted position uses the middle vertex; for 5 points this is index 2.
            p = pointList.getPoint(nb / 2);
            break;
        }

        try {
          gxyPen.moveTo(p,
                        aGXYContext.getModelXYWorldTransformation(),
                        aGXYContext.getGXYViewXYWorldTransformation());
          anAWTPoint.x = gxyPen.getX();
          anAWTPoint.y = gxyPen.getY();
        } catch (TLcdOutOfBoundsException e) {
          // A vertex that cannot be projected is reported as a missing bounds so callers treat the
          // label as unplaceable.
          throw new TLcdNoBoundsException(e.toString());
        }
    }
  }

  /**
   * Compute a suitable label x,y location in the given polygon. This method does
   * not guarantee that the returned label location actually falls inside the
   * polygon as it might be for a very concave shape. It does seem to work well
   * in the majority of cases.
   */
  private void computeLabelCenter(ILcdPointList aPolygon, /* out LabelCenter*/ ILcd2DEditablePoint aLocationSFCT) {
    // The result is in model coordinates and may lie outside a strongly concave polygon.
    spanScanner.findLabelPoint(aPolygon, aLocationSFCT);
  }

  /**
   * Small helper class that supports the computation of suitable label locations on a polygon.
   */

  private class IntersectionSpans {
    /**
     * Holds the sorted intersection coordinates of one scan line; entries 0 to number-1 are valid,
     * and consecutive pairs (0,1), (2,3) and so on are inside spans.
     */
    private double[] spans = new double[100];
    private int number;
    TLcdXYPoint intersectionPoint = new TLcdXYPoint();

// Add a span edge to the array in the correct x or y order
    void insertSpanEdge(double x) {
      int i;
      // An empty array needs no search or shift.
      if (number == 0) {
        spans[number++] = x;
        return;
      }
      // Grows by 20 slots whenever the array is full, so the shift below always has room for one
      // more entry.
      if (number >= spans.length) {
        double[] new_array = new double[spans.length + 20];
        for (i = 0; i < spans.length; i++) {
          new_array[i] = spans[i];
        }
        spans = new_array;
      }
      // Finds the first entry not smaller than x; equal values are inserted before existing ones,
      // keeping the array in ascending order.
      for (i = 0; i < number && x > spans[i]; i++) {
      }
      if (i >= number) {
        spans[number++] = x;
        return;
      }
      // Shifts the tail one place right from the end, so no entry is overwritten before it is
      // moved.
      for (int k = number - 1; k >= i; k--) {
        spans[k + 1] = spans[k];
      }
      spans[i] = x;
      number++;
    }

// Collect sorted array of horizontal or vertical line intersections
    void collectIntersections(ILcdPointList aPolygon, double aConstant, boolean aHorizontal) {
      // An empty polygon leaves the previous span count in place.
      if (aPolygon.getPointCount() == 0) {
        return;
      }
      // Resets the count so each scan line starts with an empty span list.
      number = 0;
      double x1, y1, x2, y2;
      // outside bounding box
      double x3, y3, x4, y4;
      // The scan segment extends one unit past the bounding box on both sides, so it crosses every
      // edge that touches the box; for a box from x=10 with width 5 it runs from 9 to 16.
      if (aHorizontal) {
        x3 = ((ILcdBounded) aPolygon).getBounds().getLocation().getX() - 1;
        y3 = aConstant;
        x4 = x3 + ((ILcdBounded) aPolygon).getBounds().getWidth() + 2;
        y4 = aConstant;
      } else {
        x3 = aConstant;
        y3 = ((ILcdBounded) aPolygon).getBounds().getLocation().getY() - 1;
        x4 = aConstant;
        y4 = y3 + ((ILcdBounded) aPolygon).getBounds().getHeight() + 2;
      }
      int npoints = aPolygon.getPointCount();
      // The closing edge from the last vertex back to the first is only tested for more than two
      // points, where the list encloses an area.
      if (npoints > 2) {
        x1 = aPolygon.getPoint(0).getX();
        y1 = aPolygon.getPoint(0).getY();
        x2 = aPolygon.getPoint(npoints - 1).getX();
        y2 = aPolygon.getPoint(npoints - 1).getY();
        if (TLcdCartesian.intersects2DLS(x1, y1, x2, y2, x3, y3, x4, y4)) {
          TLcdCartesian.intersection2DLSSFCT(x1, y1, x2, y2, x3, y3, x4, y4, intersectionPoint);
          if (aHorizontal) {
            insertSpanEdge(intersectionPoint.getX());
          } else {
            insertSpanEdge(intersectionPoint.getY());
          }
        }
      }
      x2 = aPolygon.getPoint(0).getX();
      y2 = aPolygon.getPoint(0).getY();
      // Each consecutive vertex pair forms an edge; a crossing adds the coordinate along the scan
      // direction.
      for (int i = 1; i < npoints; i++) {
        x1 = x2;
        y1 = y2;
        x2 = aPolygon.getPoint(i).getX();
        y2 = aPolygon.getPoint(i).getY();
        if (TLcdCartesian.intersects2DLS(x1, y1, x2, y2, x3, y3, x4, y4)) {
          TLcdCartesian.intersection2DLSSFCT(x1, y1, x2, y2, x3, y3, x4, y4, intersectionPoint);
          if (aHorizontal) {
            insertSpanEdge(intersectionPoint.getX());
          } else {
            insertSpanEdge(intersectionPoint.getY());
          }
        }
      }
    }

// Return index of widest span or -1 if none exists
    int widestSpanIndex() {
      // At least two crossings are needed to form a span.
      if (number <= 1) {
        return -1;
      }
      int best_index = 0;
      // Only even indices start inside spans, since crossings alternate between entering and
      // leaving the polygon; with crossings 1, 3, 4, 9 the span from 4 to 9 wins with width 5 over
      // width 2.
      for (int i = 2; i < number - 1; i += 2) {
        if (spans[i + 1] - spans[i] > spans[best_index + 1] - spans[best_index]) {
          // inside and wider?
          best_index = i;
        }
      }
      return best_index;
    }

// Find a rectangle inside the polygon by crossing its widest vertical and horizontal spans
    void findLabelPoint(ILcdPointList aPolygon, ILcd2DEditablePoint aResultSFCT) {
      // Tries two cross patterns, vertical-first and horizontal-first, and keeps the one whose
      // crossed spans give the larger width-times-height.
      double best_x, best_y, best_w, best_h;
      double x, y, w, h;
      int index;

      // Start at the center of the polygon's bounding box
      ILcdBounds bounds = ((ILcdBounded) aPolygon).getBounds();
      double center_x = bounds.getLocation().getX() + bounds.getWidth() / 2;
      double center_y = bounds.getLocation().getY() + bounds.getHeight() / 2;
      best_x = center_x;
      best_y = center_y;
      best_w = 0;
      best_h = 0;

      // Find widest vertical span at the center x, then widest horizontal span at its midline
      x = center_x;
      y = center_y;
      w = 0;
      h = 0;
      // A vertical scan at the box center gives the tallest inner span there, and its midline then
      // drives the horizontal scan.
      collectIntersections(aPolygon, x + w / 2, false);
      if ((index = widestSpanIndex()) >= 0) {
        y = spans[index];
        h = spans[index + 1] - spans[index];
      }
      collectIntersections(aPolygon, y + h / 2, true);
      if ((index = widestSpanIndex()) >= 0) {
        x = spans[index];
        w = spans[index + 1] - spans[index];
      }
      // A pass that found no span keeps zero extent and so never replaces a better result.
      if (w * h > best_w * best_h) {
        best_x = x;
        best_w = w;
        best_y = y;
        best_h = h;
      }

      // Find widest horizontal span at the center y, then widest vertical span at its midline
      x = center_x;
      y = center_y;
      w = 0;
      h = 0;
      // The second pass starts horizontally, which helps shapes whose center column misses the
      // widest part.
      collectIntersections(aPolygon, y + h / 2, true);
      if ((index = widestSpanIndex()) >= 0) {
        x = spans[index];
        w = spans[index + 1] - spans[index];
      }
      collectIntersections(aPolygon, x + w / 2, false);
      if ((index = widestSpanIndex()) >= 0) {
        y = spans[index];
        h = spans[index + 1] - spans[index];
      }
      if (w * h > best_w * best_h) {
        best_x = x;
        best_w = w;
        best_y = y;
        best_h = h;
      }

      // The label point is the middle of the chosen rectangle; with no spans found it stays at the
      // bounding-box center.
      aResultSFCT.move2D(best_x + best_w / 2, best_y + best_h / 2); //x,y
    }
  }
}
