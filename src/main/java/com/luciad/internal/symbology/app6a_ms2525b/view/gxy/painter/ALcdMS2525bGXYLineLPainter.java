package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.shape2D.TLcdXYPoint;

import java.awt.Point;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * <p>Abstract class for painting L lines.</p>
 */
abstract class ALcdMS2525bGXYLineLPainter
  extends ALcdMS2525bGXYLinePointListPainter {
  private final TLcdXYPoint viewXY1 = new TLcdXYPoint();
  private final TLcdXYPoint viewXY2 = new TLcdXYPoint();
  private final Point awtPoint1 = new Point();
  private final Point awtPoint2 = new Point();

  protected TLcdXYZPoint modelPoint = new TLcdXYZPoint();
  private TLcdXYZPoint viewXYZPoint = new TLcdXYZPoint();

  /**
   * The L line is defined by three points. The meaning of the boolean is decided by the
   * superclass.
   */
  public ALcdMS2525bGXYLineLPainter() {
    super(3, false);
  }


  /**
   * Paints the arrow
   * @param aGraphics graphics on which to paint the arrow, translated to the second point and rotated
   * @param aBaseLength length of the line between the first and the second point in view units, negated
   *                    when the line is not perpendicular to the arrow direction
   * @param aToggleLength distance between the second point and the projected third point in view units
   * @param aGPen pen with which to paint the arrow
   * @param aPositivelySloped true if the rotation angle lies between 0 and PI
   * @param aNegativelySloped true if the rotation angle lies between PI/2 and 3*PI/2
   * @param aModelReference the model to world transformation
   * @param aXYWorldReference the view to world transformation
   * @throws TLcdOutOfBoundsException if the arrow could not be painted with the provided coordinates
   */
  public abstract void paintArrow(Graphics aGraphics, int aBaseLength, int aToggleLength, ILcdGXYPen aGPen,
                                  boolean aPositivelySloped, boolean aNegativelySloped,
                                  ILcdModelXYWorldTransformation aModelReference,
                                  ILcdGXYViewXYWorldTransformation aXYWorldReference)
      throws TLcdOutOfBoundsException;


  @Override
  public void paintSegments(Graphics aGraphics,
                              int aLayer,
                              ILcdGXYContext aGXYContext,
                              int aNumber_of_points_set,
                              int aEdited_point_index,
                              boolean aHole_when_editing,
                              ILcdPointList aPointList,
                              int aDelta_x,
                              int aDelta_y,
                              int aTranslate_x,
                              int aTranslate_y)
      throws TLcdOutOfBoundsException {

    // Nothing is painted until at least one point is set. Each extra point set extends the
    // polyline by one segment.
    if (aNumber_of_points_set >= 1) {

      ILcdGXYPen g_pen = aGXYContext.getGXYPen();

      //position the cursor to the first point/
      int mouse_x = aGXYContext.getX(); // The x coordinate of the painted cursor.
      int mouse_y = aGXYContext.getY(); // The y coordinate of the painted cursor.

      ILcdModelXYWorldTransformation model_xyworld_transformation = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation gxyview_xyworld_transformation = aGXYContext.getGXYViewXYWorldTransformation();
      model_xyworld_transformation.modelPoint2worldSFCT(aPointList.getPoint(0), worldPoint);
      gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(worldPoint, awtPoint1);

      // Only the point being edited is shifted by the drag delta. aTranslate then moves the whole
      // figure.
      if (aEdited_point_index == 0) {
        awtPoint1.x += aDelta_x;
        awtPoint1.y += aDelta_y;
      }
      g_pen.moveTo(awtPoint1.x + aTranslate_x, awtPoint1.y + aTranslate_y, model_xyworld_transformation,
                   gxyview_xyworld_transformation);

      if (aNumber_of_points_set >= 2) {
        //get the line coordinates relative to the model reference and
        //transform each point to their view point counterpart

        model_xyworld_transformation.modelPoint2worldSFCT(aPointList.getPoint(1), worldPoint);
        gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(worldPoint, awtPoint2);
        if (aEdited_point_index == 1) {
          awtPoint2.x += aDelta_x;
          awtPoint2.y += aDelta_y;
        }

        // Keep the second point in xa and ya, because awtPoint2 is reused below for the third
        // point.
        int xa = awtPoint2.x;
        int ya = awtPoint2.y;

        //paint a line between the coordinates
        g_pen.drawLineTo(awtPoint2.x + aTranslate_x, awtPoint2.y + aTranslate_y, model_xyworld_transformation,
                         gxyview_xyworld_transformation, aGraphics);

        if (aNumber_of_points_set >= 3) {
          //position the third point on the perpendicular of the line from the other two points
          //using that equation: ((aW - aX1) * (aX2 - aX1)) + ((aZ - aY1) * (aY2 - aY1)) == 0.0
          //which is the same as: slope(aX2, aY2, aX, aZ) = -slope(aX1, aY1, aX, aZ);

          double dx = awtPoint2.x - awtPoint1.x;
          double dy = awtPoint2.y - awtPoint1.y;
          // Slope 0 stands for both horizontal and vertical lines. Code that uses it must also
          // test dx to tell the two apart.
          double slope = (dx == 0.0 ? 0.0 : dy / dx);
          model_xyworld_transformation.modelPoint2worldSFCT(aPointList.getPoint(2), worldPoint);
          gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(worldPoint, awtPoint2);
          if (aEdited_point_index == 2) {
            awtPoint2.x += aDelta_x;
            awtPoint2.y += aDelta_y;
          }

          double xb;
          double yb;
          // A vertical first segment (dx == 0) also gives slope 0. The foot of the perpendicular
          // is then the third point's x at the second point's y. Without this check the formula
          // would treat the vertical line as horizontal.
          if (slope == 0.0 && dx == 0.0) {
            xb = awtPoint2.x;
            yb = ya;
          } else {

            //xb is the x-coordinate of the foot of the perpendicular from the second point
            //onto the line through the third point that is parallel to the main line.
            xb = (xa + slope * (ya - awtPoint2.y) + slope * slope * awtPoint2.x) / (1.0 + slope * slope);

            //plug in the equation of the line in order to get the yb
            yb = slope * (xb - awtPoint2.x) + awtPoint2.y;
          }

          //draw a line from the position of the third point to the second one
          g_pen.drawLineTo((int) xb + aTranslate_x, (int) yb + aTranslate_y, model_xyworld_transformation,
                           gxyview_xyworld_transformation, aGraphics);
        }
        else if (aNumber_of_points_set == 2 && (aLayer & 0x100) == 0x100) {
          // This handles the case when the cursor is the 3-rd point.

          double dx = awtPoint2.x - awtPoint1.x;
          double dy = awtPoint2.y - awtPoint1.y;
          double slope = (dx == 0.0 ? 0.0 : dy / dx);
          double xb;
          double yb;
          if (slope == 0.0 && dx == 0.0) {
            xb = mouse_x;
            yb = ya;
          } else {
            //xb is the x-coordinate of the foot of the perpendicular from the second point
            //onto the line through the cursor that is parallel to the main line.
            xb = (xa + slope * (ya - mouse_y) + slope * slope * mouse_x) / (1.0 + slope * slope);

            //plug in the equation of the line in order to get the yb
            yb = slope * (xb - mouse_x) + mouse_y;
          }

          //draw a line from the position of the third point to the second one
          g_pen.drawLineTo((int) xb, (int) yb, model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
        }
      }

      // With no points set, this draws from the first stored point to the cursor, because the pen
      // was moved there above. With one point set, it draws the second leg to the cursor.
      if ((aLayer & 0x100) == 0x100 && aNumber_of_points_set < 2) {

        // This handles the cases:
        //
        // 0 points:  when the cursor is the first point.
        // 1 point:   when the cursor is the second point.

        g_pen.drawLineTo(mouse_x, mouse_y, model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
      }
    }

  }


  /**
   * Snaps the third point onto the perpendicular through the second point. It writes that point
   * back into an editable list, then paints the arrow in a graphics copy whose origin is the
   * second point and which is rotated towards the snapped point.
   */
  @Override
  public void paintPoints(Graphics aGraphics,
                           int aLayer,
                           ILcdGXYContext aGXYContext,
                           ILcdPointList aPointList)
      throws TLcdOutOfBoundsException {
    // The list must hold at least three points.
    ILcdPoint point_1 = aPointList.getPoint(0);
    ILcdPoint point_2 = aPointList.getPoint(1);
    ILcdPoint point_3 = aPointList.getPoint(2);

    // First transform the first point to the view reference
    ILcdModelXYWorldTransformation model_xyworld_transformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyview_xyworld_transformation = aGXYContext.getGXYViewXYWorldTransformation();

    model_xyworld_transformation.modelPoint2worldSFCT(point_1, worldPoint);
    gxyview_xyworld_transformation.worldPoint2viewXYPointSFCT(worldPoint, viewXY1);

    // Then transform the second point to the view reference
    model_xyworld_transformation.modelPoint2worldSFCT(point_2, worldPoint);
    gxyview_xyworld_transformation.worldPoint2viewXYPointSFCT(worldPoint, viewXY2);

    //get the line angle in the view reference
    double dx = viewXY2.getX() - viewXY1.getX();
    double dy = viewXY2.getY() - viewXY1.getY();

    //compute the slope
    double sl = (dx == 0.0 ? 0.0 : dy / dx);

    // Get the angle
    double angle1 = Math.atan(sl);

    // atan only covers (-PI/2, PI/2). The sign of dy moves the angle into the correct half-plane.
    // A left-pointing horizontal line is handled by the dx < 0 branch.
    if (angle1 > 0.0 && dy < 0.0) {
      angle1 -= Math.PI;        // 3 and 4 quadrants
    }
    else if (angle1 < 0.0 && dy > 0.0) {
      angle1 += Math.PI;         // 1 and 2 quadrants
    }
    else if (sl == 0.0) {
      if (dx == 0.0) {
        if (dy > 0.0) {
          angle1 = Math.PI / 2;      // up
        }
        else if (dy < 0.0) {
          angle1 = -Math.PI / 2;    // down
        }
      }
      else if (dx < 0.0) {
        angle1 = Math.PI;            // left
      }
    }

    // From here angle1 is kept in [0, 2*PI) so it can be compared with angle2.
    if (angle1 < 0.0) {
      angle1 += 2 * Math.PI;
    }

    // Get the line length in view units
    int length = (int) Math.sqrt(dx * dx + dy * dy);

    // Get the line coordinated in view units (point_2 and point_3)
    // Get the coordinates for point_3 and convert it to view units
    double xa = viewXY2.getX();
    double ya = viewXY2.getY();

    // Transform the third point to the view reference
    model_xyworld_transformation.modelPoint2worldSFCT(point_3, worldPoint);
    // viewXY2 is reused for the third point. The second point stays in xa and ya.
    gxyview_xyworld_transformation.worldPoint2viewXYPointSFCT(worldPoint, viewXY2);

    //position the third point on the perpendicular of the line from the other two points
    //using that equation: ((aW - aX1) * (aX2 - aX1)) + ((aZ - aY1) * (aY2 - aY1)) == 0.0
    //which is the same as: slope(aX2, aY2, aX, aZ) = -slope(aX1, aY1, aX, aZ);

    double xb;
    double yb;
    if (sl == 0.0 && dx == 0.0) {
      xb = viewXY2.getX();
      yb = ya;
    }
    else {
      //xb is the x-coordinate of the foot of the perpendicular from the second point
      //onto the line through the third point that is parallel to the main line:
      //   xb = (xa + sl*(ya - point3.y) + sl*sl*point3.x)/(1 + sl*sl)
      xb = (xa + sl * (ya - viewXY2.getY()) + sl * sl * viewXY2.getX()) / (1.0 + sl * sl);

      //plug in the equation of the line in order to get the yb
      yb = sl * (xb - viewXY2.getX()) + viewXY2.getY();
    }


    // Record the new third point of the main line if the point list is editable.
    viewXYZPoint.move2D(xb, yb);
    gxyview_xyworld_transformation.viewXYPoint2worldSFCT(viewXYZPoint, worldPoint);
    model_xyworld_transformation.worldPoint2modelSFCT(worldPoint, modelPoint);
    if (aPointList instanceof ILcd2DEditablePointList) {
      ILcd2DEditablePointList mil_points = (ILcd2DEditablePointList) aPointList;
      mil_points.move2DPoint(2, modelPoint.getX(), modelPoint.getY());
    }

    //get the width of the arrowhead in view units
    dx = xa - xb;
    dy = ya - yb;

    //compute the slope of the perpendicular
    sl = (dx == 0.0 ? 0.0 : dy / dx);
    double angle2 = Math.atan(sl);

    if (angle2 > 0.0 && dy < 0.0) {
      angle2 -= Math.PI;        // 3 and 4 quadrants
    }
    else if (angle2 < 0.0 && dy > 0.0) {
      angle2 += Math.PI;         // 1 and 2 quadrants
    }
    else if (sl == 0.0) {
      if (dx == 0.0) {
        if (dy > 0.0) {
          angle2 = Math.PI / 2.0;      // up
        }
        else if (dy < 0.0) {
          angle2 = -Math.PI / 2.0;    // down
        }
      }
      else if (dx < 0.0) {
        angle2 = Math.PI;        // left
      }
    }

    // width is the distance from the second point to the snapped third point, truncated to whole
    // view units.
    int width = (int) Math.sqrt(dx * dx + dy * dy);

    // Get in the context
    Graphics g = aGraphics.create();

    // Put the origin in the second point
    g.translate((int) xa, (int) ya);
    Graphics2D g2D = (Graphics2D) g;

    // Now rotate the context to match the line orientation
    g2D.rotate(angle2);

    // Normalise only after g2D.rotate, so the rotation uses the raw atan-based angle. The two
    // slope flags passed to paintArrow need angle2 in [0, 2*PI).
    if (angle2 < 0.0) {
      angle2 += 2 * Math.PI;
    }

    // Negative values of length imply that the arrow look like this ----/, whereas positive values
    // mean that the arrow is drawn as /----.
    angle1 -= angle2;
    if (angle1 < 0.0) {
      angle1 += 2 * Math.PI;
    }
    // angle1 now holds the line direction minus the arrow direction, in [0, 2*PI). A value between
    // 1.5 and 1.6 radians means a turn of about +90 degrees. Any other value, including the -90
    // degree case near 4.7, negates length, which tells paintArrow which side of the base line the
    // arrow is on.
    if ((angle1 < 1.5) || (angle1 > 1.6))
    // the angle between the line and the arrow direction is not about 90 degrees
    {
      length = -length;
    }

    // Paint it
    paintArrow(g, length, width, aGXYContext.getGXYPen(), angle2 > 0.0 && angle2 < Math.PI,
               angle2 > (Math.PI) / 2.0 && angle2 < (3 * Math.PI) / 2.0, model_xyworld_transformation,
               gxyview_xyworld_transformation);

    g.dispose();
  }
}
