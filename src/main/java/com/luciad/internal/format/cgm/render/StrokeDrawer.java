package com.luciad.internal.format.cgm.render;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Methods for drawing styled graphics objects.
 */
class StrokeDrawer {
  /**
   * Draws a circle outline with the current stroke. The bounding square has side 2*radius, so
   * cx=10, cy=10, radius=5 gives drawOval(5, 5, 10, 10).
   */
  public static void drawCircle(Graphics g,
                                int cx,
                                int cy,
                                int radius) {
    g.drawOval(cx - radius,
               cy - radius,
               radius + radius,
               radius + radius);
  }

  /**
   * Draw a circle outline with a thick pen.
   *
   * @param g        the <code>Graphics</code> instance
   * @param cx       the X coordinate of the center
   * @param cy       the Y coordinate of the center
   * @param radius   The radius of the circle to be drawn.
   * @param penWidth the width of the pen
   */
  public static void drawThickCircle(Graphics g,
                                     int cx,
                                     int cy,
                                     int radius,
                                     int penWidth) {
    //draw the circle with a larger stroke.
    Graphics2D g2 = (Graphics2D) g;
    // The caller's stroke is saved here and put back at the end, so later drawing on the same
    // Graphics is not left with this pen.
    Stroke savedStroke = g2.getStroke();
    Stroke newStroke;

    // Zero or negative widths are raised to 1, so BasicStroke always gets a positive width.
    if (penWidth <= 1) {
      penWidth = 1; // as thin as possible
    }

    newStroke = new BasicStroke(penWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

    g2.setStroke(newStroke);

    drawCircle(g, cx, cy, radius);

    g2.setStroke(savedStroke);
  }

  /**
   * These three constants are not read by drawArrows.
   */
  static final int ARROW_TIP_SIZE = 8;
  static final int ARROW_SPREAD = 4;
  static final int ARROW_OFFSET = 4;

  /**
   * Draw a polyline as a pattern of two dashes per period.
   *
   * @param g         the <code>Graphics</code> instance
   * @param xPoint    the X coordinates of the points
   * @param yPoint    the Y coordinates of the points
   * @param nPoints   the number of points
   * @param penWidth  the thickness of the dashes
   * @param arrowType the type, which selects the dash lengths
   */
  public static void drawArrows(Graphics g,
                                int[] xPoint,
                                int[] yPoint,
                                int nPoints,
                                int penWidth,
                                int arrowType) {
    // Starts at index 0: the first segment drawn runs from point 0 to point 1, and nPoints
    // below 2 draws nothing.
    int x = xPoint[0];
    int y = yPoint[0];
    int ex;
    int ey;

    int size;
    int size1;
    int size2;
    int i;
    int j;
    double angle;

    //stepping in the direction
    double dx;
    double dy;
    int ddx;
    int ddy;
    int ddx1;
    int ddy1;
    int ddx2;
    int ddy2;

    //offsets to the line
    int oddx = 0, oddy = 0;
    int hoddx = 0, hoddy = 0;
    int xp, yp;

    //only draw segments within the clip
    Rectangle clip = g.getClipBounds();
    // Right and bottom edges are exclusive bounds taken from the clip. getClipBounds returns null
    // when no clip is set, so a clip is required here.
    int l = clip.x;
    int r = clip.x + clip.width;
    int t = clip.y;
    int b = clip.y + clip.height;

    //dash lengths per arrow type
    switch (arrowType) {
      case 3:
        size1 = 4;
        size2 = 4;
        break;
      case 4:
        size1 = 8;
        size2 = 4;
        break;
      default:
        size1 = 8;
        size2 = 8;
        break;
    }

    // one period: first dash, gap, second dash, gap
    double fsize = (double) (size1 + size2 + 8);

    // Fractions of one period. For the default type, fsize is 24, so the second dash starts at
    // 12/24 of a period and each dash covers 8/24.
    double sizerp = (double) (size1 + 4) / fsize;
    double size1rp = (double) size1 / fsize;
    double size2rp = (double) size2 / fsize;

    for (i = 1; i < nPoints; i++) {
      // skip invisible lines
      ex = xPoint[i];
      ey = yPoint[i];

      // A cheap rejection: the segment is skipped only when it lies wholly left, right, above or
      // below the clip, judged by its start and end points. The start point still advances, so the
      // next segment connects correctly.
      if ((x < l && ex < l) || (x > r && ex > r) || (y < t && ey < t) || (y > b && ey > b)) {
        x = ex;
        y = ey;
        continue;
      }

      //the line's direction
      dx = (double) (ex - x);
      dy = (double) (ey - y);
      // The period count uses the larger axis extent rather than the Euclidean length. A line from
      // (0,0) to (48,10) gets 48/24 = 2 periods.
      double trig = Math.max(Math.abs(dx), Math.abs(dy));
      size = (int) (trig / fsize);

      // Segments shorter than one period still get one period, which keeps the division below from
      // dividing by zero.
      if (size == 0) {
        size = 1;
      }

      dx /= size;
      dy /= size;

      ddx = (int) (dx * sizerp);
      ddy = (int) (dy * sizerp);

      ddx1 = (int) (dx * size1rp);
      ddy1 = (int) (dy * size1rp);
      ddx2 = (int) (dx * size2rp);
      ddy2 = (int) (dy * size2rp);

      // When the dash step rounds to zero pixels, the line is drawn solid instead of vanishing.
      if (ddx1 == 0 && ddy1 == 0) {
        if (penWidth > 1) {
          drawThickLine(g, x, y, ex, ey, penWidth);
        } else {
          g.drawLine(x, y, ex, ey);
        }
      } else {
        if (penWidth > 1) {
          if (dx == 0.0) {
            oddx = penWidth;
            oddy = 0;
          } else if (dy == 0.0) {
            oddx = 0;
            oddy = penWidth;
          } else {
            // The pen offset is perpendicular to the line and rounded. With penWidth 4 on a 45
            // degree line, this gives oddx=-2 and oddy=3.
            angle = Math.atan(dy / dx);
            oddx = -(int) ((double) penWidth * Math.sin(angle) + 0.5d);
            oddy = (int) ((double) penWidth * Math.cos(angle) + 0.5d);
          }

          // Half the offset is subtracted from each corner, so the dash quad is centred on the
          // line rather than lying to one side.
          hoddx = oddx >> 1;
          hoddy = oddy >> 1;
        }

        for (j = 0; j < size; j++) {
          // Each period starts at j*dx and j*dy from the segment start. Because the step is
          // truncated per period rather than accumulated, rounding error does not build up.
          xp = x + (int) ((double) j * dx);
          yp = y + (int) ((double) j * dy);


          if (penWidth > 1) {
            g.fillPolygon(new int[]{xp - hoddx, xp + ddx1 - hoddx, xp + ddx1 + oddx - hoddx, xp + oddx - hoddx},
                          new int[]{yp - hoddy, yp + ddy1 - hoddy, yp + ddy1 + oddy - hoddy, yp + oddy - hoddy}, 4);
            xp += ddx;
            yp += ddy;

            g.fillPolygon(new int[]{xp - hoddx, xp + ddx2 - hoddx, xp + ddx2 + oddx - hoddx, xp + oddx - hoddx},
                          new int[]{yp - hoddy, yp + ddy2 - hoddy, yp + ddy2 + oddy - hoddy, yp + oddy - hoddy}, 4);
          } else {
            g.drawLine(xp, yp, xp + ddx1, yp + ddy1);
            xp += ddx;
            yp += ddy;
            g.drawLine(xp, yp, xp + ddx2, yp + ddy2);
          }
        }
      }

      // The end point becomes the next start, whether the segment was drawn or skipped.
      x = ex;
      y = ey;
    }
  }

  /**
   * Draw the outline of a shape with a thick pen.
   *
   * @param g        the <code>Graphics</code> instance
   * @param shape    the shape to draw
   * @param penWidth the width of the pen
   */
  public static void drawThickShape(Graphics g,
                                    Shape shape,
                                    int penWidth) {
    //draw the shape with a larger stroke.
    Graphics2D g2 = (Graphics2D) g;
    Stroke savedStroke = g2.getStroke();
    Stroke newStroke;

    if (penWidth <= 1) {
      penWidth = 1; // as thin as possible
    }

    newStroke = new BasicStroke(penWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

    g2.setStroke(newStroke);

    g2.draw(shape);

    g2.setStroke(savedStroke);
  }

  /**
   * Same save, replace and restore pattern as drawThickCircle, with round caps so that joined
   * lines meet without gaps.
   */
  public static void drawThickLine(Graphics g,
                                   int x1,
                                   int y1,
                                   int x2,
                                   int y2,
                                   int penWidth) {
    //draw the thick line with a larger stroke.
    Graphics2D g2 = (Graphics2D) g;
    Stroke savedStroke = g2.getStroke();
    Stroke newStroke;

    if (penWidth <= 1) {
      penWidth = 1; // as thin as possible
    }

    newStroke = new BasicStroke(penWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

    g2.setStroke(newStroke);

    g.drawLine(x1, y1, x2, y2);

    g2.setStroke(savedStroke);
  }

  public static void drawThickOval(Graphics g,
                                   int x,
                                   int y,
                                   int ew,
                                   int eh,
                                   int penWidth) {
    //draw the thick line with a larger stroke.
    Graphics2D g2 = (Graphics2D) g;
    Stroke savedStroke = g2.getStroke();
    Stroke newStroke;

    if (penWidth <= 1) {
      penWidth = 1; // as thin as possible
    }

    newStroke = new BasicStroke(penWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    g2.setStroke(newStroke);

    g.drawOval(x, y, ew, eh);

    g2.setStroke(savedStroke);
  }

  public static void drawThickPolyline(Graphics g,
                                       int xpoints[],
                                       int ypoints[],
                                       int npoints,
                                       int penWidth) {
    //draw the thick line with a larger stroke.
    Graphics2D g2 = (Graphics2D) g;
    Stroke savedStroke = g2.getStroke();
    Stroke newStroke;

    if (penWidth <= 1) {
      penWidth = 1; // as thin as possible
    }

    newStroke = new BasicStroke(penWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    g2.setStroke(newStroke);

    g.drawPolyline(xpoints, ypoints, npoints);

    g2.setStroke(savedStroke);
  }

  public static void drawDashedPolyline(Graphics g,
                                        int xpoints[],
                                        int ypoints[],
                                        int npoints,
                                        int penWidth) {
    //draw the thick line with a larger stroke.
    Graphics2D g2 = (Graphics2D) g;
    Stroke savedStroke = g2.getStroke();
    Stroke newStroke;

    if (penWidth <= 1) {
      penWidth = 1; // as thin as possible
    }

    // The dash pattern is 5 units on and 7 off in user space. It is not scaled with penWidth, and
    // the round caps make the dashes visibly longer at wide pens.
    float[] pattern = new float[]{5.0f, 7.0f}; // -- --
    newStroke = new BasicStroke(penWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, pattern, 0);
    g2.setStroke(newStroke);

    g.drawPolyline(xpoints, ypoints, npoints);

    g2.setStroke(savedStroke);
  }

  public static void drawThickPolygon(Graphics g,
                                      int xpoints[],
                                      int ypoints[],
                                      int npoints,
                                      int penWidth) {
    //draw the thick line with a larger stroke.
    Graphics2D g2 = (Graphics2D) g;
    Stroke savedStroke = g2.getStroke();
    Stroke newStroke;

    if (penWidth <= 1) {
      penWidth = 1; // as thin as possible
    }

    newStroke = new BasicStroke(penWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    g2.setStroke(newStroke);
    g.drawPolygon(xpoints, ypoints, npoints);
    g2.setStroke(savedStroke);
  }

  public static void drawThickRect(Graphics g,
                                   int x,
                                   int y,
                                   int ew,
                                   int eh,
                                   int penWidth) {
    //draw the thick line with a larger stroke.
    Graphics2D g2 = (Graphics2D) g;
    Stroke savedStroke = g2.getStroke();
    Stroke newStroke;

    if (penWidth <= 1) {
      penWidth = 1; // as thin as possible
    }

    newStroke = new BasicStroke(penWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    g2.setStroke(newStroke);

    g.drawRect(x, y, ew, eh);

    g2.setStroke(savedStroke);
  }

}
