/*
 * Bounds and hit tests for an IC line treat the stretch between points 0 and 1 as a quarter of a
 * circle in view pixels. The circle's radius is the chord length times cos45, and its center sits
 * about half a length off the chord's midpoint, so both points lie on it. boundsSFCT and isTouched
 * each rebuild this circle from the two view points. Both methods write into the scratch points
 * modelPoint, viewPoint and connectionPoint, which are inherited fields. boundsSFCT grows the
 * endpoints' box by the arc's bulge or half the scaled symbol size, and isTouched accepts a ring
 * around point 0, the handle at point 1 or the quarter arc.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;

/**
 * This is an abstract MS2525b painter that draws an IC line.
 */
abstract class ALcdMS2525bGXYLineICPainter extends ALcdMS2525bGXYLineIPainter {
  /**
   * Convenience variable for the sine of PI/4
   */
  protected static final double sin45 = Math.sin(Math.PI / 4);
  /**
   * Convenience variable for the cosine of PI/4
   */
  protected static final double cos45 = Math.cos(Math.PI / 4);

  public ALcdMS2525bGXYLineICPainter(int width) {
    super(width);
  }

  @Override
  public void boundsSFCT(Graphics g, int mode, ILcdGXYContext gxyContext, ILcd2DEditableBounds bounds) throws TLcdNoBoundsException {
    ILcdModelXYWorldTransformation modelXYWorldTransformation = gxyContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = gxyContext.getGXYViewXYWorldTransformation();

    // The superclass bounds stay only if there are fewer than two points or a transformation
    // throws before any change; otherwise they are replaced, not merged.
    super.boundsSFCT(g, mode, gxyContext, bounds);
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(getObject());
    int n = points.getPointCount();
    // Half of 1.2 times the symbol size, in pixels, used as the least margin; a symbol size of 20
    // gives 24 / 2 = 12.
    int size = (int) (getStyle().getSizeSymbol() * 1.2) / 2;

    try {
      if (n >= 2) {
        ILcdPoint p1 = points.getPoint(0),
            p2 = points.getPoint(1);
        // modelPoint holds world coordinates despite its name; viewPoint receives point 0 and
        // connectionPoint receives point 1, both in view pixels.
        modelXYWorldTransformation.modelPoint2worldSFCT(p1, modelPoint);
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(modelPoint, viewPoint);
        modelXYWorldTransformation.modelPoint2worldSFCT(p2, modelPoint);
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(modelPoint, connectionPoint);
        int midX = (connectionPoint.x + viewPoint.x) / 2;
        int midY = (connectionPoint.y + viewPoint.y) / 2;

        int dx = connectionPoint.x - viewPoint.x;
        int dy = connectionPoint.y - viewPoint.y;
        int length = (int) Math.sqrt(dx * dx + dy * dy);
        // The center lies offset, about length / 2, along the perpendicular (-dy, dx) from the
        // midpoint, so each endpoint is about radius away; a zero length keeps the center on the
        // midpoint and avoids dividing by zero.
        int radius = (int) (length * cos45);
        int offset = (int) (radius / 2.0 / cos45);
        int centerX = length > 0 ?  midX - dy * offset / length : midX;
        int centerY = length > 0 ? midY + dx * offset / length : midY;
        dx = midX - centerX;
        dy = midY - centerY;

        // The margin is how far the arc bulges past the chord, radius minus center-to-midpoint
        // distance: a horizontal chord of length 100 gives radius 70, offset 49 and a margin of
        // 21, which is raised to size if smaller.
        offset = radius - (int) Math.sqrt(dx * dx + dy * dy);
        if (offset < size) {
          offset = size;
        }
        // A box around both endpoints, grown by the margin on every side, in view pixels.
        int xmin = viewPoint.x - offset;
        int xmax = viewPoint.x + offset;
        int ymin = viewPoint.y - offset;
        int ymax = viewPoint.y + offset;
        if (connectionPoint.x - offset < xmin) {
          xmin = connectionPoint.x - offset;
        }
        if (connectionPoint.x + offset > xmax) {
          xmax = connectionPoint.x + offset;
        }
        if (connectionPoint.y - offset < ymin) {
          ymin = connectionPoint.y - offset;
        }
        if (connectionPoint.y + offset > ymax) {
          ymax = connectionPoint.y + offset;
        }
        bounds.move2D(xmin, ymin);
        bounds.setHeight(ymax - ymin);
        bounds.setWidth(xmax - xmin);
      }
    } catch (TLcdOutOfBoundsException e) {
      // ignore
    }
  }

  @Override
  public boolean isTouched(Graphics g, int mode, ILcdGXYContext gxyContext) {
    int mouseX = gxyContext.getX(),
        mouseY = gxyContext.getY();
    ILcdModelXYWorldTransformation modelXYWorldTransformation = gxyContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = gxyContext.getGXYViewXYWorldTransformation();

    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(getObject());
    int n = points.getPointCount();
    ILcdGXYPen pen = gxyContext.getGXYPen();
    int dx, dy, distance, length, halfLength, radius, offset, centerX, centerY, midX, midY;
    double slope, angleA, angleB, angleC;

    int size = (int) (getStyle().getSizeSymbol() * 1.2) / 2;

    try {
      if (n < 2) {
        return false;
      }
      ILcdPoint p1 = points.getPoint(0),
                p2 = points.getPoint(1);
      modelXYWorldTransformation.modelPoint2worldSFCT(p1, modelPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(modelPoint, viewPoint);

      // Calculate distance between mouse cursor and first point in the view
      dx = viewPoint.x - mouseX;
      dy = viewPoint.y - mouseY;
      distance = (int) Math.sqrt(dx * dx + dy * dy);

      // Check if mouse cursor is on the circle around the first point
      if (distance >= size - 2 && distance <= size + 2) {
        return true;
      }

      // Check if mouse cursor positioned to the second point
      if (pen.isTouched(p2, mouseX, mouseY, TLinGXYPainterUtil.getSensitivityForHandles(gxyContext, 10),
                        modelXYWorldTransformation, gxyViewXYWorldTransformation)) {
        return true;
      }

      modelXYWorldTransformation.modelPoint2worldSFCT(p2, modelPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(modelPoint, connectionPoint);

      midX = (connectionPoint.x + viewPoint.x) / 2;
      midY = (connectionPoint.y + viewPoint.y) / 2;

      // Calculate the length of the line
      dx = connectionPoint.x - viewPoint.x;
      dy = connectionPoint.y - viewPoint.y;
      length = (int) Math.sqrt(dx * dx + dy * dy);
      halfLength = length / 2;
      // Same circle as in boundsSFCT, rebuilt here from the fresh view points.
      radius = (int) (length * cos45);
      offset = (int) (radius / 2.0 / cos45);
      centerX = length > 0 ? midX - dy * offset / length : midX;
      centerY = length > 0 ? midY + dx * offset / length : midY;
      dx = mouseX - centerX;
      dy = mouseY - centerY;
      distance = (int) Math.sqrt(dx * dx + dy * dy);

      // Check if the mouse position is near to the circle
      if (distance < radius - 5 || distance > radius + 5) {
        return false;
      }

      // Calculate the angle of the mouse position around the center
      slope = (dx == 0) ? 0 : (double) dy / dx;
      angleA = Math.atan(slope);
      if (angleA > 0 && dy < 0) {
        angleA -= Math.PI;
      } else if (angleA < 0 && dy > 0) {
        angleA += Math.PI;
      } else if (slope == 0) {
        if (dx == 0) {
          if (dy > 0) {
            angleA = Math.PI / 2;
          } else if (dy < 0) {
            angleA = -Math.PI / 2;
          }
        } else if (dx < 0) {
          angleA = Math.PI;
        }
      }
      if (angleA < 0) {
        angleA += 2 * Math.PI;
      }

      // Calculate the start angle of the arc, at the first point
      dx = viewPoint.x - centerX;
      dy = viewPoint.y - centerY;
      slope = (dx == 0) ? 0 : (double) dy / dx;
      angleB = Math.atan(slope);
      if (angleB > 0 && dy < 0) {
        angleB -= Math.PI;
      } else if (angleB < 0 && dy > 0) {
        angleB += Math.PI;
      } else if (slope == 0) {
        if (dx == 0) {
          if (dy > 0) {
            angleB = Math.PI / 2;
          } else if (dy < 0) {
            angleB = -Math.PI / 2;
          }
        } else if (dx < 0) {
          angleB = Math.PI;
        }
      }
      if (angleB < 0) {
        angleB += 2 * Math.PI;
      }
      // The arc covers a quarter turn of increasing angle from point 0; with y growing downward in
      // view pixels, that turn is clockwise on screen.
      angleC = angleB + Math.PI / 2;

      // When the quarter turn passes 2PI, the range wraps into two pieces joined by OR: angleB 5.5
      // gives angleC about 0.79, so mouse angles 0.3 and 6.0 hit but 3.0 does not.
      if (angleC > 2 * Math.PI) {
        angleC -= 2 * Math.PI;
        if (angleA >= angleB || angleA <= angleC) {
          return true;
        }
      } else {
        if (angleA >= angleB && angleA <= angleC) {
          return true;
        }
      }
      return false;

    } catch (Exception e) {
      return false;
    }
  }
}
