/*
 * Computes where a text label goes on a three-point line symbol and paints it there.
 * computeLabelPlacement converts the points to view pixels and projects the midpoint of the chord
 * between the first two points onto the line through the third point parallel to that chord. It
 * returns the turn toward that midpoint plus an optional half-turn, and fills two anchor offsets
 * and the label rectangle. labelBoundsSFCT and paintLabelContent both call it: the first reports a
 * view rectangle and angle, the second draws with the same translations and rotations. A null
 * label, a point count other than three, or text too long for the span gives no bounds and no
 * painting.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

class ALcdAPP6ATTA106LabelPainterAction extends ALcdMilitarySymbolLabelPainter {
  /**
   * Scratch points and rectangles are reused on every call, so each call overwrites what the
   * previous one left; anchorPoints and labelBounds are filled by computeLabelPlacement and read
   * by its caller right afterwards.
   */
  private final Point rotatedPoint = new Point();
  private final Point viewPoint1 = new Point();
  private final Point viewPoint2 = new Point();
  private String label;
  private Point[] anchorPoints = new Point[]{new Point(), new Point()};
  private Rectangle labelBounds = new Rectangle();

  /**
   * Pixel margin the span must leave beyond the text width: text 30 px wide needs a span of at
   * least 34 px.
   */
  private static final int SPACE = 4;

  String getLabel() {return label;}

  void setLabel(String aLabel) {
    label = aLabel;
  }

  protected boolean fitsInLine(Rectangle2D aStringBounds, double aLineLength) {
    return aLineLength >= aStringBounds.getWidth() + SPACE;
  }

  /**
   * Writes the label rectangle in the label's rotated frame, or a zero size that both callers read
   * as "no label".
   */
  protected void placeLabel(Rectangle2D aStringBounds, double aLineLength, boolean aDirection, Rectangle aRectangleSFCT) {
    if (fitsInLine(aStringBounds, aLineLength)) {
      setCenteredBounds(aStringBounds, aRectangleSFCT);
    } else {
      aRectangleSFCT.setSize(0, 0);
    }
  }

  /**
   * Centres the text on the frame origin and starts it 2 px past the line: width 30 and height 12
   * give (-15, 2, 30, 12).
   */
  static void setCenteredBounds(Rectangle2D aStringBounds, Rectangle aRectangleSFCT) {
    aRectangleSFCT.setBounds(-(int) aStringBounds.getWidth() / 2, 2, (int) aStringBounds.getWidth(), (int) aStringBounds.getHeight());
  }

  @Override
  protected void prepareGraphics(Graphics aGraphics) {
    super.prepareGraphics(aGraphics);
    ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING/* Use nice rendering text */,
                                              RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode,
                                ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    double rot_angle = 0;
    boolean bounds_set = false;


    String label = getLabel();
    if (label == null) {
      throw new TLcdNoBoundsException();
    }
    prepareGraphics(aGraphics);

    try {

      // Reset to zero size so that if computeLabelPlacement swallows a transformation failure and
      // leaves the rectangle untouched, the check below still sees empty bounds.
      labelBounds.setSize(0, 0);
      double[] rot_angles = computeLabelPlacement(label, aGraphics, aGXYContext, anchorPoints, labelBounds);

      // Text does not fit: signal that there are no bounds.
      if (labelBounds.getWidth() == 0 || labelBounds.getHeight() == 0) {
        throw new TLcdNoBoundsException();
      }


      // view rectangle
      boolean temp_set = false;
      Rectangle temp_bounds = new Rectangle();
      // temp_set reports whether the inherited unionBounds filled temp_bounds from labelBounds;
      // only then is a view rectangle produced.
      temp_set = unionBounds(labelBounds, temp_set, temp_bounds);

      if (temp_set) {
        // Repeats in point form the transforms paintLabelContent applies to the Graphics. The
        // second anchor offset is turned about the first anchor by the first angle, and the
        // rectangle corner is then turned about that point by the summed angle.
        TLinSymbologyPainterUtility.rotatedPointSFCT(anchorPoints[0].x + anchorPoints[1].x, anchorPoints[0].y + anchorPoints[1].y,
                                                     anchorPoints[0].x, anchorPoints[0].y, rot_angles[0], rotatedPoint);
        rot_angle = rot_angles[0] + rot_angles[1];
        TLinSymbologyPainterUtility.rotatedPointSFCT(rotatedPoint.x + (int) temp_bounds.getX(),
                                                     rotatedPoint.y + (int) temp_bounds.getY(), rotatedPoint.x, rotatedPoint.y, rot_angle, rotatedPoint);

        // The rectangle keeps its unrotated size at the turned corner; the returned angle tells
        // the caller how it is rotated there.
        aRectangleSFCT.setLocation((int) rotatedPoint.getX(), (int) rotatedPoint.getY());
        aRectangleSFCT.setSize((int) temp_bounds.getWidth(), (int) temp_bounds.getHeight());
        bounds_set = true;
      }

    } finally {
      // Placed in finally so the state changed by prepareGraphics is restored even when no bounds
      // are found.
      restoreGraphics(aGraphics);
    }

    if (!bounds_set) {
      throw new TLcdNoBoundsException();
    }

    return rot_angle;
  }

  @Override
  public void paintLabelContent(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    try {

      String label = getLabel();
      if (label == null) {
        return;
      }

      // Same reset as in labelBoundsSFCT, so a failed transformation leaves an empty rectangle and
      // nothing is drawn.
      labelBounds.setSize(0, 0);
      double[] rot_angles = computeLabelPlacement(label, aGraphics, aGXYContext, anchorPoints, labelBounds);
      if (labelBounds.getWidth() == 0 || labelBounds.getHeight() == 0) {
        return;
      }

      ((Graphics2D) aGraphics).setStroke(labelStroke);
      Graphics gg = aGraphics.create();

      // Same order as computeLabelPlacement: move to the third point, turn toward the chord
      // midpoint, move half the distance, then flip by the second angle (0 or π). labelBounds is
      // expressed in this final frame.
      gg.translate((int) anchorPoints[0].getX(), (int) anchorPoints[0].getY());
      ((Graphics2D) gg).rotate(rot_angles[0]);
      gg.translate((int) anchorPoints[1].getX(), (int) anchorPoints[1].getY());
      ((Graphics2D) gg).rotate(rot_angles[1]);
      drawLabel(gg, label, (int) labelBounds.getX(), (int) labelBounds.getY(), (int) labelBounds.getWidth(), (int) labelBounds.getHeight());
    } catch (TLcdNoBoundsException e) {
      // no bounds: nothing is painted
    }
  }


  /**
   * Throws when the list does not hold exactly three points. Returns {turn from the third point
   * toward the chord midpoint, extra half-turn or 0}, with the first anchor set to the third
   * point's view position and the second to the half-distance offset.
   */
  private double[] computeLabelPlacement(String aLabel, Graphics aGraphics, ILcdGXYContext aGXYContext, Point[] aRotPointSFCT, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    double[] rot_angle = {0, 0};

    int pointCount = points.getPointCount();
    if (pointCount != 3) {
      throw new TLcdNoBoundsException();
    }
    // A point that cannot be transformed ends the computation quietly, leaving aRectangleSFCT at
    // the size the caller gave it.
    try {
      ILcdPoint p1 = points.getPoint(0);
      ILcdPoint p2 = points.getPoint(1);
      ILcdPoint p3 = points.getPoint(2);
      mwt.modelPoint2worldSFCT(p1, worldPoint);
      vwt.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint1);
      mwt.modelPoint2worldSFCT(p2, worldPoint);
      vwt.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint2);
      double dx = viewPoint2.x - viewPoint1.x;
      double dy = viewPoint2.y - viewPoint1.y;
      // A vertical chord gets slope 0, so dx is tested again below to tell it apart from a
      // horizontal one.
      double slope = dx == 0 ? 0 : (dy / dx);
      double midX = (viewPoint2.x + viewPoint1.x) / 2.0;
      double midY = (viewPoint2.y + viewPoint1.y) / 2.0;
      mwt.modelPoint2worldSFCT(p3, worldPoint);
      vwt.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint2);
      double centerX;
      double centerY;
      if (slope == 0 && dx == 0) {
        centerX = viewPoint2.x;
        centerY = midY;
      } else {
        // Foot of the perpendicular from the chord midpoint to the line through the third point
        // with the chord's slope. Example: chord (0,0)-(10,0) and third point (5,20) give a centre
        // of (5,20).
        centerX = (midX + slope * (midY - viewPoint2.y) + slope * slope * viewPoint2.x) / (1 + slope * slope);
        centerY = slope * (centerX - viewPoint2.x) + viewPoint2.y;
      }
      dx = midX - centerX;
      dy = midY - centerY;
      slope = dx == 0 ? 0 : (dy / dx);
      double angle = Math.atan(slope);

      // atan only gives angles in (-π/2, π/2); these branches add or remove π when dx is negative
      // so the angle points from the centre to the midpoint.
      if (angle > 0 && dy < 0) {
        angle -= Math.PI;
      } else if (angle < 0 && dy > 0) {
        angle += Math.PI;
      } else if (slope == 0) {// vertical case
        if (dx == 0) {
          if (dy > 0) {
            angle = Math.PI / 2;
          } else if (dy < 0) { // dy = 0 case is omitted. it means that points on cord (degenerated to point)
            angle = -Math.PI / 2;
          }
        } else if (dx < 0) {
          angle = Math.PI;
        }
      }

      // Continuing the example, dx = 0 and dy = -20 give angle -π/2 and length 20, so the label
      // frame ends at (5,10), halfway between the third point and the chord.
      int segmentLength = (int) Math.sqrt(dx * dx + dy * dy);
      Graphics gg = aGraphics.create();
      gg.translate(viewPoint2.x, viewPoint2.y);
      aRotPointSFCT[0].move(viewPoint2.x, viewPoint2.y);
      ((Graphics2D) gg).rotate(angle);
      rot_angle[0] = angle;
      gg.translate(segmentLength / 2, 0);
      aRotPointSFCT[1].move(segmentLength / 2, 0);
      FontMetrics fm = gg.getFontMetrics();
      Rectangle2D stringBounds = fm.getStringBounds(aLabel, gg);

      // A frame pointing leftwards would draw upside-down text, so it is turned a further π.
      if (angle > Math.PI / 2 || angle < -Math.PI / 2) {
        ((Graphics2D) gg).rotate(Math.PI);
        rot_angle[1] = Math.PI;

        placeLabel(stringBounds, segmentLength, false, aRectangleSFCT);
      } else {
        placeLabel(stringBounds, segmentLength, true, aRectangleSFCT);
      }
      gg.dispose();
    } catch (TLcdOutOfBoundsException e) {
    }


    return rot_angle;
  }

}
