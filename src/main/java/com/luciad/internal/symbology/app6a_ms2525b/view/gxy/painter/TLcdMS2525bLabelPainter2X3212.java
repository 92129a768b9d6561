/*
 * Places and paints a block of text for a three-point symbol, inside the band between the line
 * through the first two points and a parallel line through the third point. getLabels collects the
 * label strings, and computeLabelRotation turns the points into view coordinates, an axis angle,
 * two pivots and a text rectangle. labelBoundsSFCT and paintLabelContent both call
 * computeLabelRotation and read its results from the shared rotationPoints and labelBounds fields,
 * which each call overwrites. When the text does not fit the band, labelBounds is left zero-sized
 * and both callers stop without drawing.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

class TLcdMS2525bLabelPainter2X3212 extends ALcdMilitarySymbolLabelPainter {
  /**
   * Scratch view point: holds the second point during the slope step, then the third point, which
   * becomes the first pivot.
   */
  private final Point otherViewPoint = new Point();
  /**
   * Receives the second pivot in view coordinates, then the rotated rectangle corner, inside
   * labelBoundsSFCT.
   */
  private final Point rotatedTempPoint = new Point();

  /**
   * Pixel margin kept between the text and the end of the band it starts from; fits also requires
   * it.
   */
  private static final int SPACE = 8;

  /**
   * Element 0 is the first pivot (the third point in view coordinates), and element 1 is the
   * offset of the second pivot along the rotated axis.
   */
  private Point[] rotationPoints = new Point[]{new Point(), new Point()};
  /**
   * Text rectangle relative to the second pivot, in the rotated frame; zero-sized means nothing
   * fits.
   */
  private Rectangle labelBounds = new Rectangle();

  protected String[] getLabels() throws TLcdNoBoundsException {
    ILinSymbologyStyle style = getStyle();

    String label1 = TLinSymbologyPainterUtility.getUniqueDesignation(_object, style);
    String label2 = TLinSymbologyPainterUtility.getHigherFormationLabel(_object, style);
    String label3 = TLinSymbologyPainterUtility.getDateTime(_object, style);
    String label4 = TLinSymbologyPainterUtility.getAdditionalInformation(_object, style);
    String label5 = TLinSymbologyPainterUtility.getAltitudeDepth(_object, style);
    String label6 = TLinSymbologyPainterUtility.getEffectiveTime(_object, style);

    // Only the first six labels count here, so a location label on its own still gives no bounds.
    if (label1 == null && label2 == null && label3 == null && label4 == null && label5 == null && label6 == null) {
      throw new TLcdNoBoundsException();
    }

    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    // The band geometry needs exactly three points; any other count yields no label.
    if (points.getPointCount() != 3) {
      throw new TLcdNoBoundsException();
    }

    String label7 = TLinSymbologyPainterUtility.getLocation(_object, style);

    // Non-null labels are kept in a fixed order: designation, formation, date-time, information,
    // altitude, effective time, location.
    ArrayList labels = new ArrayList();
    if (label1 != null) {
      labels.add(label1);
    }
    if (label2 != null) {
      labels.add(label2);
    }
    if (label3 != null) {
      labels.add(label3);
    }
    if (label4 != null) {
      labels.add(label4);
    }
    if (label5 != null) {
      labels.add(label5);
    }
    if (label6 != null) {
      labels.add(label6);
    }
    if (label7 != null) {
      labels.add(label7);
    }
    return (String[]) labels.toArray(new String[labels.size()]);
  }

  protected boolean fits(Rectangle2D aStringBounds, double aWidth, double aHeight) {
    // Example: for a band 100 pixels wide, text 92 wide fits (92 + 8 = 100), but text 93 wide does
    // not.
    return (aWidth >= aStringBounds.getWidth() + SPACE && aHeight >= aStringBounds.getHeight());
  }

  protected void placeLabel(Rectangle2D aStringBounds, double aWidth, double aHeight, boolean aDirection, Rectangle aRectangleSFCT) {
    if (fits(aStringBounds, aWidth, aHeight)) {
      computeLabelBounds(aStringBounds, aWidth, aDirection, aRectangleSFCT);
    } else {
      aRectangleSFCT.setSize(0, 0);
    }
  }

  static void computeLabelBounds(Rectangle2D aStringBounds, double aWidth, boolean aDirection, Rectangle aRectangleSFCT) {
    // Example with width 100 and text width 40: direction true gives x = -50 + 8 = -42, and false
    // gives x = 50 - 8 - 40 = 2; y centres the text on the axis.
    int x = aDirection ? -(int) aWidth / 2 + SPACE : (int) aWidth / 2 - SPACE - (int) aStringBounds.getWidth();
    aRectangleSFCT.setBounds(x,
                             -(int) aStringBounds.getHeight() / 2,
                             (int) aStringBounds.getWidth(),
                             (int) aStringBounds.getHeight());
  }

  @Override
  protected void prepareGraphics(Graphics aGraphics) {
    // Turns on antialiasing on top of the superclass setup; labelBoundsSFCT undoes it with
    // restoreGraphics in its finally block.
    super.prepareGraphics(aGraphics);

    ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                              RenderingHints.VALUE_ANTIALIAS_ON);
    ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                              RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT)
      throws TLcdNoBoundsException {
    double rot_angle = 0.0;

    boolean bounds_set = false;
    String[] labels = getLabels();
    if (labels == null || labels.length == 0) {
      throw new TLcdNoBoundsException();
    }

    // Prepared before measuring, so the text sizes come from the same graphics state as painting.
    prepareGraphics(aGraphics);
    try {
      // Reset so that a size from an earlier call cannot survive if computeLabelRotation bails out
      // before placeLabel runs.
      labelBounds.setSize(0, 0);
      double[] rot_angles = computeLabelRotation(labels, aGraphics, aGXYContext, rotationPoints, labelBounds);
      // Returns 0.0 with aRectangleSFCT unchanged and no exception when the text cannot be placed.
      if (labelBounds.getWidth() == 0 || labelBounds.getHeight() == 0) {
        return 0.0;
      }

      boolean temp_set = false;
      Rectangle temp_bounds = new Rectangle();

      temp_set = unionBounds(labelBounds, temp_set, temp_bounds);

      if (temp_set) {
        // Rotates the second-pivot offset about the first pivot by the axis angle, giving the
        // second pivot in view coordinates.
        TLinSymbologyPainterUtility.rotatedPointSFCT(rotationPoints[0].x + rotationPoints[1].x, rotationPoints[0].y + rotationPoints[1].y,
                                                     rotationPoints[0].x, rotationPoints[0].y, rot_angles[0], rotatedTempPoint);
        rot_angle = rot_angles[0] + rot_angles[1];
        // Rotates the text rectangle's corner about the second pivot by the total angle; the
        // caller gets that corner, the unrotated size and the angle.
        TLinSymbologyPainterUtility.rotatedPointSFCT(rotatedTempPoint.x + (int) temp_bounds.getX(),
                                                     rotatedTempPoint.y + (int) temp_bounds.getY(),
                                                     rotatedTempPoint.x, rotatedTempPoint.y, rot_angle, rotatedTempPoint);
        aRectangleSFCT.setLocation((int) rotatedTempPoint.getX(), (int) rotatedTempPoint.getY());
        aRectangleSFCT.setSize((int) temp_bounds.getWidth(), (int) temp_bounds.getHeight());
        bounds_set = true;
      }
    } finally {
      restoreGraphics(aGraphics);
    }

    // Reached when unionBounds did not report bounds as set.
    if (!bounds_set) {
      throw new TLcdNoBoundsException();
    }
    return rot_angle;
  }

  @Override
  public void paintLabelContent(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    try {
      String[] labels = getLabels();
      if (labels == null || labels.length == 0) {
        return;
      }

      labelBounds.setSize(0, 0);
      double[] rot_angles = computeLabelRotation(labels, aGraphics, aGXYContext, rotationPoints, labelBounds);
      if (labelBounds.getWidth() == 0 || labelBounds.getHeight() == 0) {
        return;
      }

      ((Graphics2D) aGraphics).setStroke(labelStroke);
      // Works on a copy, so the translations and rotations do not change the caller's graphics.
      Graphics gg = aGraphics.create();
      // Repeats the transform chain of computeLabelRotation, so labelBounds, which is relative to
      // the second pivot, lands in place.
      gg.translate((int) rotationPoints[0].getX(), (int) rotationPoints[0].getY());
      ((Graphics2D) gg).rotate(rot_angles[0]);
      gg.translate((int) rotationPoints[1].getX(), (int) rotationPoints[1].getY());
      ((Graphics2D) gg).rotate(rot_angles[1]);

      drawLabelsAutoSize(gg, labels, (int) labelBounds.getX(), (int) labelBounds.getY(), false);
    } catch (TLcdNoBoundsException e) {
      // Just don't paint labels.
    }
  }

  /**
   * Returns the axis angle and an extra flip of 0 or PI, and fills the pivots and aRectangleSFCT;
   * a TLcdOutOfBoundsException leaves zero angles and the rectangle untouched.
   */
  private double[] computeLabelRotation(String[] aLabels, Graphics aGraphics, ILcdGXYContext aGXYContext, Point[] aRotPointSFCT, Rectangle aRectangleSFCT) throws
        TLcdNoBoundsException {
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    double[] rot_angle = {0.0, 0.0};

    int n = points.getPointCount();
    if (n != 3) {
      throw new TLcdNoBoundsException();
    }

    try {
      ILcdPoint p1 = points.getPoint(0);
      ILcdPoint p2 = points.getPoint(1);
      ILcdPoint p3 = points.getPoint(2);

      // worldPoint and viewPoint are inherited scratch fields; viewPoint keeps the first point's
      // view position.
      mwt.modelPoint2worldSFCT(p1, worldPoint);
      vwt.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
      mwt.modelPoint2worldSFCT(p2, worldPoint);
      vwt.worldPoint2viewAWTPointSFCT(worldPoint, otherViewPoint);

      double dx = otherViewPoint.x - viewPoint.x;
      double dy = otherViewPoint.y - viewPoint.y;
      // A vertical first segment gets slope 0, and the check on dx below tells it apart from a
      // horizontal one.
      double slope = (dx == 0.0) ? 0.0 : dy / dx;
      double xa = (otherViewPoint.x + viewPoint.x) / 2.0;
      double ya = (otherViewPoint.y + viewPoint.y) / 2.0;
      // Band height is the pixel distance from the first to the second point, for example 50 for
      // (0,0) and (30,40).
      int height = (int) Math.sqrt(dx * dx + dy * dy);

      mwt.modelPoint2worldSFCT(p3, worldPoint);
      vwt.worldPoint2viewAWTPointSFCT(worldPoint, otherViewPoint);

      // Project the midpoint of the first two points onto the parallel line through the third point.
      double xb, yb;
      // For a vertical segment the parallel line through the third point is vertical, so only x
      // changes; a horizontal segment takes the else branch with xb = xa and yb = y3.
      if (slope == 0 && dx == 0) {
        xb = otherViewPoint.x;
        yb = ya;
      } else {
        // Foot of the perpendicular from midpoint A onto the line through the third point.
        // Example: A(5,5), slope 1, third point (10,0) gives xb = (5 + 5 + 10) / 2 = 10 and yb =
        // 0.
        xb = (xa + slope * (ya - otherViewPoint.y) + slope * slope * otherViewPoint.x) / (1 + slope * slope);
        yb = slope * (xb - otherViewPoint.x) + otherViewPoint.y;
      }

      // The vector from the foot B to A crosses the band; its direction becomes the label axis and
      // its length the band width.
      dx = xa - xb;
      dy = ya - yb;
      slope = (dx == 0) ? 0.0 : dy / dx;

      double angle = Math.atan(slope);

      // atan only covers -PI/2 to PI/2, so these branches move the angle into the vector's
      // quadrant, like atan2. Example: dx = -3, dy = -4 gives 0.927 - PI = -2.214.
      if (angle > 0 && dy < 0) {
        angle -= Math.PI;
      } else if (angle < 0 && dy > 0) {
        angle += Math.PI;
      } else if (slope == 0) {
        if (dx == 0) {
          if (dy > 0) {
            angle = Math.PI / 2;
          } else if (dy < 0) {
            angle = -Math.PI / 2;
          }
        } else {
          if (dx < 0) {
            angle = Math.PI;
          }
        }
      }

      int length = (int) Math.sqrt(dx * dx + dy * dy);

      Graphics gg = aGraphics.create();
      gg.translate(otherViewPoint.x, otherViewPoint.y);
      // otherViewPoint now holds the third point, so the first pivot is that point.
      aRotPointSFCT[0].move(otherViewPoint.x, otherViewPoint.y);
      ((Graphics2D) gg).rotate(angle);
      rot_angle[0] = angle;
      gg.translate(length / 2, 0);
      // The second pivot lies half the band width along the axis from the first pivot, which is
      // the third point plus half of (A - B).
      aRotPointSFCT[1].move(length / 2, 0);
      Rectangle r = new Rectangle();
      placeLabels(aGraphics, aLabels, 0, 0, r);

      // Beyond plus or minus PI/2 the text would draw upside down; the extra PI turns it upright,
      // and direction false keeps it at the end of the band nearer the third point.
      if (angle > Math.PI / 2 || angle < -Math.PI / 2) {
        ((Graphics2D) gg).rotate(Math.PI);
        rot_angle[1] = Math.PI;
        placeLabel(r, length, height, false, aRectangleSFCT);
      } else {
        placeLabel(r, length, height, true, aRectangleSFCT);
      }

      gg.dispose();
    } catch (TLcdOutOfBoundsException ex) {
      // Just don't paint labels.
    }
    // Both entries stay 0.0 when the projection fails.
    return rot_angle;
  }
}
