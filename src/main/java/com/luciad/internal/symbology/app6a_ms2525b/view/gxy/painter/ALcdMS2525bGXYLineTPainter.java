/*
 * Paints a T-shaped symbol from three points. Points 0 and 1 are the ends of the bar, and the stem
 * runs from the bar's midpoint to the foot of the perpendicular dropped onto the line through
 * point 2 parallel to the bar. paintSegments draws a pen outline while points are added or
 * dragged. paintPoints computes the same geometry in view pixels, moves point 2 onto that foot
 * when the list is editable, and hands a translated and rotated Graphics to the subclass's
 * drawTShape. Both methods overwrite inherited scratch points between transformation calls.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

abstract class ALcdMS2525bGXYLineTPainter extends ALcdMS2525bGXYLinePointListPainter {

  /**
   * The stem's foot converted back to model coordinates, written into point 2 of an editable list.
   */
  private TLcdXYZPoint modelPointOnLine = new TLcdXYZPoint();
  /**
   * The stem's foot in view coordinates, where the conversion back to model coordinates starts.
   */
  private TLcdXYZPoint viewPointOnLine = new TLcdXYZPoint();

  public ALcdMS2525bGXYLineTPainter() {
    super(3, false);
  }

  /**
   * Called by paintPoints with an aGraphics whose origin is the bar's midpoint and whose local +x
   * points from the stem's foot toward that midpoint. aWidth is half the bar length and aHeight
   * the stem length, both in whole pixels. aIsSelected is true when that direction, normalized to
   * 0..2PI, lies strictly between PI/2 and 3PI/2.
   */
  public abstract void drawTShape(java.awt.Graphics aGraphics,
                                  int aWidth,
                                  int aHeight,
                                  ILcdGXYPen aPen,
                                  boolean aIsSelected,
                                  ILcdModelXYWorldTransformation aMXYWT,
                                  ILcdGXYViewXYWorldTransformation aVXYWT)
      throws TLcdOutOfBoundsException;

  /**
   * Draws as far as the available points allow: first a line to the cursor, then the bar, then the
   * stem. The specific delta shifts only the edited point; the mouse delta shifts every point
   * drawn from the list.
   */
  @Override
  public void paintSegments(Graphics aGraphics,
                            int aMode,
                            ILcdGXYContext aILcdGXYContext,
                            int aCurrentNumberOfPoints,
                            int aIndexOfEditedPoint,
                            boolean aTranslating,
                            ILcdPointList aILcdPointList,
                            int aSpecificDeltaX, int aSpecificDeltaY,
                            int aMouseDeltaX, int aMouseDeltaY) throws TLcdOutOfBoundsException {

    if (aCurrentNumberOfPoints >= 1) {
      ILcdPoint p1;
      ILcdPoint p2;

      ILcdGXYPen pen = aILcdGXYContext.getGXYPen();
      int mouse_x = aILcdGXYContext.getX();
      int mouse_y = aILcdGXYContext.getY();

      ILcdModelXYWorldTransformation model_xyworld_transformation =
          aILcdGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation gxyview_xyworld_transformation =
          aILcdGXYContext.getGXYViewXYWorldTransformation();

      model_xyworld_transformation.modelPoint2worldSFCT(aILcdPointList.getPoint(0), modelPoint);
      gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(modelPoint, viewPoint);
      // The specific delta is folded into viewPoint before the midpoint is taken, while the mouse
      // delta is added only when drawing, so both end up in the pen path.
      if (aIndexOfEditedPoint == 0) {
        viewPoint.x += aSpecificDeltaX;
        viewPoint.y += aSpecificDeltaY;
      }

      pen.moveTo(viewPoint.x + aMouseDeltaX, viewPoint.y + aMouseDeltaY, model_xyworld_transformation,
                 gxyview_xyworld_transformation);

      if (aCurrentNumberOfPoints >= 2) {
        p1 = aILcdPointList.getPoint(1);
        model_xyworld_transformation.modelPoint2worldSFCT(p1, modelPoint);
        gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(modelPoint, connectionPoint);
        if (aIndexOfEditedPoint == 1) {
          connectionPoint.x += aSpecificDeltaX;
          connectionPoint.y += aSpecificDeltaY;
        }

        // The integer midpoint truncates toward zero, so x values 10 and 15 give 12.
        int xa = (connectionPoint.x + viewPoint.x) / 2;
        int ya = (connectionPoint.y + viewPoint.y) / 2;

        // draw the top bar of the T
        pen.drawLineTo(connectionPoint.x + aMouseDeltaX, connectionPoint.y + aMouseDeltaY, model_xyworld_transformation,
                       gxyview_xyworld_transformation, aGraphics);

        // move to the middle of the top bar
        pen.moveTo(xa + aMouseDeltaX, ya + aMouseDeltaY, model_xyworld_transformation,
                   gxyview_xyworld_transformation);

        if (aCurrentNumberOfPoints >= 3) {
          // The bar's slope must be taken here, before connectionPoint is overwritten with point
          // 2.
          double dx1 = connectionPoint.x - viewPoint.x;
          double dy1 = connectionPoint.y - viewPoint.y;
          // A vertical bar gives dx1 0; its slope is set to 0, and the test below tells this case
          // apart by dx1.
          double a1 = (dx1 == 0) ? (double) 0 : dy1 / dx1;

          p2 = aILcdPointList.getPoint(2);
          model_xyworld_transformation.modelPoint2worldSFCT(p2, modelPoint);
          gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(modelPoint, connectionPoint);
          if (aIndexOfEditedPoint == 2) {
            connectionPoint.x += aSpecificDeltaX;
            connectionPoint.y += aSpecificDeltaY;
          }

          double xb;
          double yb;

          // Vertical bar: the stem is horizontal, so its foot takes point 2's x and the midpoint's
          // y.
          if (a1 == 0 && dx1 == 0) {
            xb = connectionPoint.x;
            yb = ya;
          } else {
            // Foot of the perpendicular from (xa, ya) onto the line through point 2 with slope a1.
            // A bar from (0,0) to (20,0) with point 2 at (3,15) gives a1 0, so xb = 10 and yb =
            // 15, a vertical stem from (10,0) to (10,15).
            xb = (xa + a1 * (ya - connectionPoint.y) + a1 * a1 * connectionPoint.x) / (1 + a1 * a1);
            yb = a1 * (xb - connectionPoint.x) + connectionPoint.y;
          }

          // draw the stem of the T
          pen.drawLineTo((int) xb + aMouseDeltaX, (int) yb + aMouseDeltaY, model_xyworld_transformation,
                         gxyview_xyworld_transformation, aGraphics);
        } else if (aCurrentNumberOfPoints == 2 && (aMode & 0x100) == 256) {
          // With only the bar placed and bit 0x100 of aMode set, the stem follows the cursor
          // instead of point 2 using the same projection, and its end gets no mouse delta.
          double dx1 = connectionPoint.x - viewPoint.x;
          double dy1 = connectionPoint.y - viewPoint.y;
          double a1 = (dx1 == 0) ? (double) 0 : dy1 / dx1;

          double xb;
          double yb;

          if (a1 == 0 && dx1 == 0) {
            xb = aILcdGXYContext.getX();
            yb = ya;
          } else {
            xb = (xa + a1 * (ya - mouse_y) + a1 * a1 * mouse_x) / (1 + a1 * a1);
            yb = a1 * (xb - mouse_x) + mouse_y;
          }

          // draw the stem of the T towards the mouse position
          pen.drawLineTo((int) xb, (int) yb, model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
        }
      }
      // With only point 0 placed, a line runs from it to the cursor.
      if ((aMode & 0x100) == 256 && aCurrentNumberOfPoints < 2) {
        pen.drawLineTo(mouse_x, mouse_y, model_xyworld_transformation, gxyview_xyworld_transformation, aGraphics);
      }
    }
  }

  /**
   * Needs three points. Unlike paintSegments it works in double view coordinates, and it changes
   * the point list as a side effect.
   */
  @Override
  public void paintPoints(Graphics aGraphics,
                          int aMode,
                          ILcdGXYContext aILcdGXYContext,
                          ILcdPointList aILcdPointList)
      throws TLcdOutOfBoundsException {

    ILcdPoint p1 = aILcdPointList.getPoint(0);
    ILcdPoint p2 = aILcdPointList.getPoint(1);
    ILcdPoint p3 = aILcdPointList.getPoint(2);

    ILcdModelXYWorldTransformation mxyworld_transformation =
        aILcdGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyview_xyworld_transformation =
        aILcdGXYContext.getGXYViewXYWorldTransformation();

    // determine the screen positions of the first two model points
    mxyworld_transformation.modelPoint2worldSFCT(p1, modelPoint);
    gxyview_xyworld_transformation.worldPoint2viewXYPointSFCT(modelPoint, scratchPointA);
    mxyworld_transformation.modelPoint2worldSFCT(p2, modelPoint);
    gxyview_xyworld_transformation.worldPoint2viewXYPointSFCT(modelPoint, scratchPointB);

    // compute the length and orientation of the line through the first two points
    double dx = scratchPointB.getX() - scratchPointA.getX();
    double dy = scratchPointB.getY() - scratchPointA.getY();
    // Slope of the bar, reused in the projection below; 0 also stands for a vertical bar, which is
    // recognised by dx being 0.
    double a = (dx == 0) ? 0 : dy / dx;
    double at = Math.atan(a);

    if (at > 0 && dy < 0) {
      at -= Math.PI;
    } else if (at < 0 && dy > 0) {
      at += Math.PI;
    } else if (a == 0) {
      if (dx == 0) {
        if (dy > 0) {
          at = Math.PI / 2;
        } else if (dy < 0) {
          at = -Math.PI / 2;
        }
      } else if (dx < 0) {
        at = Math.PI;
      }
    }
    if (at < 0) {
      at += 2 * Math.PI;
    }
    // Half the bar length, truncated, so a bar from (0,0) to (30,40) gives 25.
    int halfLabelLength = (int) (Math.sqrt(dx * dx + dy * dy) / 2);

    // find the point in the exact middle of the first two input points
    double xa = (scratchPointB.getX() + scratchPointA.getX()) / 2.0;
    double ya = (scratchPointB.getY() + scratchPointA.getY()) / 2.0;

    // determine the screen position of the third model point
    mxyworld_transformation.modelPoint2worldSFCT(p3, modelPoint);
    // scratchPointB now holds point 2, because the bar's second end is no longer needed.
    gxyview_xyworld_transformation.worldPoint2viewXYPointSFCT(modelPoint, scratchPointB);

    // project the middle point orthogonally onto the line through the third point that is parallel to the line
    // through the first two points
    double xb;
    double yb;
    if (a == 0 && dx == 0) {
      xb = scratchPointB.getX();
      yb = ya;
    } else {
      xb = (xa + a * (ya - scratchPointB.getY()) + a * a * scratchPointB.getX()) / (1 + a * a);
      yb = a * (xb - scratchPointB.getX()) + scratchPointB.getY();
    }

    // compute delta x and delta y from the projected point to the middle point
    dx = xa - xb;
    dy = ya - yb;

    // compute the slope of the stem
    a = (dx == 0) ? (double) 0 : dy / dx;

    // compute the orientation of the stem
    double ata = Math.atan(a);
    if (ata > 0 && dy < 0) {
      ata -= Math.PI;
    } else if (ata < 0 && dy > 0) {
      ata += Math.PI;
    } else if (a == 0) {
      if (dx == 0) {
        if (dy > 0) {
          ata = Math.PI / 2;
        } else if (dy < 0) {
          ata = -Math.PI / 2;
        }
      } else if (dx < 0) {
        ata = Math.PI;
      }
    }

    // move the third point onto the projected point
    viewPointOnLine.move2D(xb, yb);
    gxyview_xyworld_transformation.viewXYPoint2worldSFCT(viewPointOnLine, modelPoint);
    mxyworld_transformation.worldPoint2modelSFCT(modelPoint, modelPointOnLine);
    if (aILcdPointList instanceof ILcd2DEditablePointList) {
      ILcd2DEditablePointList mil_points = (ILcd2DEditablePointList) aILcdPointList;
      mil_points.move2DPoint(2, modelPointOnLine.getX(), modelPointOnLine.getY());
    }

    // The object's cache is cleared whenever it is an ILcdCache, whether or not the point moved.
    if (getObject() instanceof ILcdCache) {
      ((ILcdCache) getObject()).clearCache();
    }

    // draw the T shape
    int length = (int) Math.sqrt(dx * dx + dy * dy);
    Graphics gg = aGraphics.create();
    // Origin and rotation are set on a copy so that aGraphics keeps its transform. The rotation
    // uses ata before normalization, which gives the same turn.
    gg.translate((int) xa, (int) ya);
    ((Graphics2D) gg).rotate(ata);

    // Normalized to 0..2PI only for the range test passed as aIsSelected; for example -3PI/4
    // becomes 5PI/4, which gives true.
    if (ata < 0) {
      ata += 2 * Math.PI;
    }

    drawTShape(gg, halfLabelLength, length, aILcdGXYContext.getGXYPen(),
               ata > Math.PI / 2 && ata < Math.PI * 3 / 2, mxyworld_transformation, gxyview_xyworld_transformation);
    gg.dispose();
  }
}
