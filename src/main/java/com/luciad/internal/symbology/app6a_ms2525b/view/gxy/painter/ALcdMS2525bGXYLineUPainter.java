/*
 * Paints a four-point line symbol made of a base from point 0 to point 1, a side from point 1
 * square to that base, and a tail from the side's end parallel to the base. paintSegments draws
 * the rubber band while points are placed or dragged, snapping each later point to those
 * perpendicular and parallel lines in view pixels. paintPoints repeats the same snapping and
 * writes the snapped third and fourth points back into an editable point list. It then hands the
 * measured pixel lengths to the subclass's paintFrame in a translated and rotated graphics copy.
 * boundsSFCT and isTouched read the symbol's points through the shared utility and need at least
 * four points to add bounds or report a hit, and the methods reuse the same scratch point fields,
 * so each call overwrites what the previous one left there.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Subclasses supply only paintFrame; the point snapping, write-back, bounds and hit testing are
 * shared here.
 */
abstract class ALcdMS2525bGXYLineUPainter extends ALcdMS2525bGXYLinePointListPainter {
  /**
   * Scratch view positions: awtPoint1 holds point 0 (point 1 in isTouched, the minimum corner in
   * boundsSFCT), awtPoint2 holds point 1 (point 2 in isTouched, the maximum corner in boundsSFCT).
   */
  private final Point awtPoint1 = new Point();
  private final Point awtPoint2 = new Point();
  /**
   * World scratch point filled by every model-to-world or view-to-world conversion, and by the
   * great-circle offsets in boundsSFCT.
   */
  private final TLcdXYZPoint workPoint = new TLcdXYZPoint();
  /**
   * Snapped third point and tail end converted back to model coordinates in paintPoints; these are
   * the values written into an editable point list.
   */
  private TLcdXYZPoint midModelPoint = new TLcdXYZPoint();
  private TLcdXYZPoint tailModelPoint = new TLcdXYZPoint();
  /**
   * View position on its way back to the model: first the snapped third point, then the tail end.
   */
  private TLcdXYZPoint viewXYZPoint = new TLcdXYZPoint();
  /**
   * View position of the list point at index 2, overwritten by its snapped position once computed;
   * fourth_point likewise holds index 3.
   */
  private Point second_point = new Point();
  private Point fourth_point = new Point();
  /**
   * View rectangle built from the great-circle extremes in boundsSFCT and merged into the caller's
   * bounds.
   */
  private TLcdXYBounds boundsRect = new TLcdXYBounds();
  protected TLcdXYZPoint modelBoundsPoint = new TLcdXYZPoint();

  public ALcdMS2525bGXYLineUPainter() {
    // Passes 4 and false to the point-list painter; the code here reads exactly points 0 to 3.
    super(4, false);
  }

  /**
   * This method contains the shape specific drawing code. This graphics context is complete, i.e translated & rotated.
   */
  public abstract void paintFrame(Graphics graphics, int upperL, int lowerL, int height, ILcdGXYPen gxyPen,
                                  boolean mirrored,
                                  ILcdModelXYWorldTransformation modelXYWorldTransformation,
                                  ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation) throws TLcdOutOfBoundsException;


  /**
   * Draws the partial outline for the first aCurrentNumberOfPoints points, shifting the point
   * being edited by the specific delta and the drawn positions by the mouse delta. Each later
   * point is snapped in view pixels using the slope a of the base, so the side stays square to it
   * and the tail parallel. With bit 0x100 set in aMode, the next undefined point is previewed from
   * the mouse position.
   */
  @Override
  public void paintSegments(Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext, int aCurrentNumberOfPoints, int aIndexOfEditedPoint, boolean aTranslating, ILcdPointList aILcdPointList, int aSpecificDeltaX, int aSpecificDeltaY, int aMouseDeltaX, int aMouseDeltaY) throws TLcdOutOfBoundsException {
    // With no point yet there is nothing to anchor the rubber band on.
    if (aCurrentNumberOfPoints < 1){
      return;
    }

    ILcdGXYPen pen = aILcdGXYContext.getGXYPen();

    int mouse_x = aILcdGXYContext.getX();
    int mouse_y = aILcdGXYContext.getY();

    ILcdModelXYWorldTransformation mwt = aILcdGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aILcdGXYContext.getGXYViewXYWorldTransformation();

    //Anchorpoint of edit = first defined point
    mwt.modelPoint2worldSFCT(aILcdPointList.getPoint(0), workPoint);
    vwt.worldPoint2viewAWTPointSFCT(workPoint, awtPoint1);

    //Modify by delta
    if (aIndexOfEditedPoint == 0) {
      // Only the point whose index equals aIndexOfEditedPoint gets the specific delta; the same
      // test repeats for indices 1 to 3.
      awtPoint1.x += aSpecificDeltaX;
      awtPoint1.y += aSpecificDeltaY;
    }

    //Start rubberband on edit anchor.
    pen.moveTo(awtPoint1.x + aMouseDeltaX, awtPoint1.y + aMouseDeltaY, mwt, vwt);

    //Second point = second defined point
    if (aCurrentNumberOfPoints >= 2) {
      mwt.modelPoint2worldSFCT(aILcdPointList.getPoint(1), workPoint);
      vwt.worldPoint2viewAWTPointSFCT(workPoint, awtPoint2);

      //Modify by delta
      if (aIndexOfEditedPoint == 1) {
        awtPoint2.x += aSpecificDeltaX;
        awtPoint2.y += aSpecificDeltaY;
      }

      //Second point
      int xa = awtPoint2.x;
      int ya = awtPoint2.y;
      // xa and ya keep point 1 without the mouse delta, because the snapping below works in
      // unshifted pixels.
      pen.drawLineTo( awtPoint2.x + aMouseDeltaX, awtPoint2.y + aMouseDeltaY, mwt, vwt, aGraphics);

      //Third point = third defined point
      if (aCurrentNumberOfPoints >= 3) {
        double dx  = awtPoint2.x - awtPoint1.x;
        double dy  = awtPoint2.y - awtPoint1.y;
        // Slope of the base in view pixels; a vertical base (dx 0) also gets 0, so the branches
        // below test dx as well to tell it from a horizontal one.
        double a   = dx == 0.0 ? 0.0 : dy / dx;

        mwt.modelPoint2worldSFCT(aILcdPointList.getPoint(2), workPoint);
        vwt.worldPoint2viewAWTPointSFCT(workPoint, second_point);

        //Modify by delta
        if (aIndexOfEditedPoint == 2) {
          second_point.x += aSpecificDeltaX;
          second_point.y += aSpecificDeltaY;
        }

        double xb, yb;
        // Since a is 0 whenever dx is 0, this branch is taken exactly for a vertical base: the
        // side then runs horizontally from point 1 to the raw third point's x.
        if (a == 0.0 && dx == 0.0) {
          xb = second_point.x;
          yb = ya;
        } else {
          // Foot of the perpendicular from point 1 onto the line through the raw third point with
          // slope a. Example: base (0,0)→(10,10) gives a = 1; a raw third point (20,4) gives xb =
          // (10 + 6 + 20) / 2 = 18 and yb = 1 * (18 - 20) + 4 = 2, and (10,10)→(18,2) is square to
          // the base.
          xb = (xa + a * (ya - second_point.y) + a * a * second_point.x) / (1.0 + a * a);
          yb = a * (xb - second_point.x) + second_point.y;
        }

        // Truncated to whole pixels; the fourth point is snapped relative to these truncated
        // values.
        int xa2 = (int)xb;
        int ya2 = (int)yb;
        second_point.move(xa2, ya2);

        pen.drawLineTo( second_point.x + aMouseDeltaX, second_point.y + aMouseDeltaY, mwt, vwt, aGraphics);

        //Fourth point = Fourth defined point
        if (aCurrentNumberOfPoints >= 4) {
          mwt.modelPoint2worldSFCT(aILcdPointList.getPoint(3), workPoint);
          vwt.worldPoint2viewAWTPointSFCT(workPoint, fourth_point);

          //Modify by delta
          if (aIndexOfEditedPoint == 3) {
            fourth_point.x += aSpecificDeltaX;
            fourth_point.y += aSpecificDeltaY;
          }

          // When the utility reports the fourth point and point 0 on different sides of the line
          // through point 1 and the snapped third point, the fourth point is replaced by point 0.
          // Snapping point 0 below lands one base length back from the third point.
          if (!TLinSymbologyPainterUtility.isOnSameSideOfLine(awtPoint2, second_point, awtPoint1, fourth_point)) {
            fourth_point.x = (awtPoint1.x);
            fourth_point.y = (awtPoint1.y);
          }

          double xb2, yb2;
          if (a == 0.0 && dx == 0.0) {
            xb2 = fourth_point.x;
            yb2 = ya2;
          } else {
            // Projects the fourth point onto the line through the snapped third point with slope
            // a, so the tail runs parallel to the base; xb2 follows from the step from the fourth
            // point being square to the base.
            yb2 = (ya2 + a * (fourth_point.x - xa2) + a * a * fourth_point.y) / (1.0 + a * a);
            xb2 = fourth_point.x + a * fourth_point.y - a * yb2;
          }

          // The mouse delta is added after snapping here, not inside drawLineTo as for the earlier
          // points.
          fourth_point.move((int)(xb2 + aMouseDeltaX), (int)(yb2 + aMouseDeltaY));
          pen.drawLineTo(fourth_point.x, fourth_point.y, mwt, vwt, aGraphics);
        } else {
          //Check for draw 'undefined' point..
          //only under following conditions:
          //1. aCurrentNumberOfPoints == 3 ; the fourth point is not yet defined
          //2. the rubber band translated bit (0x100) is set in aMode
          if (aCurrentNumberOfPoints == 3 && (aMode & 0x100) == 256) {
            double xb2, yb2;
            // While only three points exist, the mouse is snapped like a fourth point. From the
            // other side of the side line, the preview falls back to the third point minus the
            // base vector, a tail as long as the base.
            if (TLinSymbologyPainterUtility.isOnSameSideOfLine(awtPoint2, second_point, awtPoint1, new Point(mouse_x, mouse_y))){
              if (a == 0.0 && dx == 0.0) {
                xb2 = mouse_x;
                yb2 = ya2;
              } else {
                yb2 = (ya2 + a * (mouse_x - xa2) + a * a * mouse_y) / (1.0 + a * a);
                xb2 = mouse_x + a * (mouse_y) - a * yb2;
              }
            } else {
              xb2 = xa2 - dx;
              yb2 = ya2 - dy;
            }
            pen.drawLineTo((int)xb2, (int)yb2, mwt, vwt, aGraphics);
          }
        }
      } else {
        //Check for draw 'undefined' point..
        if (aCurrentNumberOfPoints == 2 && (aMode & 0x100) == 256) {
          // With two points, previews the side: the foot of the perpendicular from point 1 onto
          // the line through the mouse parallel to the base, or a horizontal line to the mouse x
          // for a vertical base.
          double dx  = awtPoint2.x - awtPoint1.x;
          double dy  = awtPoint2.y - awtPoint1.y;
          double a   = dx == 0.0 ? 0.0 : dy / dx;

          double xb, yb;
          if (a == 0.0 && dx == 0.0) {
            xb = mouse_x;
            yb = ya;
          } else {
            xb = (xa + a * (ya - mouse_y) + a * a * mouse_x) / (1.0 + a * a);
            yb = a * (xb - mouse_x) + mouse_y;
          }
          pen.drawLineTo((int)xb, (int)yb, mwt, vwt, aGraphics);
        }
      }
    }
    // With exactly one point, the rubber band runs straight from the anchor to the unsnapped mouse
    // position.
    if ((aMode & 0x100) == 256 && aCurrentNumberOfPoints < 2) {
      pen.drawLineTo(mouse_x, mouse_y ,mwt, vwt, aGraphics);
    }
  }

  /**
   * Draws the finished symbol from points 0 to 3, so the list must hold at least four. It snaps
   * points 2 and 3 as paintSegments does, measures the base length upperL, the side length height
   * and the tail length lowerL in pixels, and calls paintFrame with a graphics copy whose origin
   * is point 1 and whose x axis is rotated to angle B.
   */
  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext, ILcdPointList aILcdPointList) throws TLcdOutOfBoundsException {
    ILcdPoint p1 = aILcdPointList.getPoint(0);
    ILcdPoint p2 = aILcdPointList.getPoint(1);
    ILcdPoint p3 = aILcdPointList.getPoint(2);
    ILcdPoint p4 = aILcdPointList.getPoint(3);

    ILcdModelXYWorldTransformation model_xyworld_transformation = aILcdGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyview_xyworld_transformation = aILcdGXYContext.getGXYViewXYWorldTransformation();

    model_xyworld_transformation.modelPoint2worldSFCT(p1, workPoint);
    gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(workPoint, awtPoint1);
    model_xyworld_transformation.modelPoint2worldSFCT(p2, workPoint);
    gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(workPoint, awtPoint2);
    model_xyworld_transformation.modelPoint2worldSFCT(p3, workPoint);
    gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(workPoint, second_point);
    model_xyworld_transformation.modelPoint2worldSFCT(p4, workPoint);
    gxyview_xyworld_transformation.worldPoint2viewAWTPointSFCT(workPoint, fourth_point);

    //Angle between first and second point
    double dx  = awtPoint2.x - awtPoint1.x;
    double dy  = awtPoint2.y - awtPoint1.y;
    double a   = dx == 0.0 ? 0.0 : dy / dx;
    double A   = Math.atan(a);
    // Turns atan of the slope into the full direction of p0→p1, as atan2(dy, dx) would: the first
    // two branches move results from the wrong half-plane by π, and the a == 0 case separates
    // vertical (±π/2) and leftward (π) bases; coincident points keep 0.
    if(A > 0.0 && dy < 0.0) {
      A -= Math.PI;
    } else if(A < 0.0 && dy > 0.0) {
      A += Math.PI;
    } else if (a == 0.0) {
      if (dx == 0.0) {
        if (dy > 0.0) {
          A = Math.PI / 2;
        }
        else if (dy < 0){
          A = -Math.PI / 2;
        }
      }
      else if(dx < 0.0) {
        A = Math.PI;
      }
    }

    //Orientation is A
    if(A < 0.0) {
      // A is kept in [0, 2π) for the relative-angle test after the rotation.
      A += 2 * Math.PI;
    }

    //Size 1
    int upperL = (int)Math.sqrt(dx * dx + dy * dy);

    //Size 2
    double xa = awtPoint2.x;
    double ya = awtPoint2.y;
    double xb;
    double yb;

    if (a == 0.0 && dx == 0.0) {
      xb = second_point.x;
      yb = ya;
    } else {
      // Same perpendicular snapping of the third point as in paintSegments, but xb and yb stay
      // unrounded here.
      xb = (xa + a * (ya - second_point.y) + a * a * second_point.x) / (1.0 + a * a);
      yb = a * (xb - second_point.x) + second_point.y;
    }

    // Vector from the snapped third point back to point 1; its direction B, found with the same
    // quadrant fix, becomes the rotation of the frame.
    double dx2 = xa - xb;
    double dy2 = ya - yb;
    double a2  = dx2 == 0.0 ? 0.0 : dy2 / dx2;
    double B = Math.atan(a2);

    if(B > 0.0 && dy2 < 0.0) {
      B -= Math.PI;
    } else if(B < 0.0 && dy2 > 0.0) {
      B += Math.PI;
    } else if (a2 == 0.0) {
      if (dx2 == 0.0) {
        if (dy2 > 0.0) {
          B = Math.PI / 2;
        } else if (dy2 < 0) {
          B = -Math.PI / 2;
        }
      } else if (dx2 < 0.0) {
        B = Math.PI;
      }
    }

    // The snapped third point goes back view → world → model so it can be stored in the point
    // list.
    viewXYZPoint.move2D(xb, yb);
    gxyview_xyworld_transformation.viewXYPoint2worldSFCT(viewXYZPoint, workPoint);
    model_xyworld_transformation.worldPoint2modelSFCT(workPoint, midModelPoint);

    double xb2;
    double yb2;
    if (a == 0.0 && dx == 0.0) {
      xb2 = fourth_point.x;
      yb2 = yb;
    } else {
      yb2 = (yb + a * (fourth_point.x - xb) + a * a * fourth_point.y) / (1.0 + a * a);
      xb2 = fourth_point.x + a * (fourth_point.y) - a * yb2;
    }

    double dx3 = xb2 - xb;
    double dy3 = yb2 - yb;
    // lowerL is the pixel length of the tail from the snapped third point to the projected fourth
    // point.
    int lowerL = (int)Math.sqrt(dx3 * dx3 + dy3 * dy3);

    // Points are truncated to ints only for this side test; if the projected fourth point lies on
    // point 0's side of the side line, it becomes the tail end.
    if (TLinSymbologyPainterUtility.isOnSameSideOfLine(awtPoint2, new Point((int)xb,(int)yb), awtPoint1, new Point((int)xb2,(int)yb2))) {
      viewXYZPoint.move2D(xb2, yb2);
    } else {
      // Otherwise the tail gets the base length and runs from the snapped third point, which
      // viewXYZPoint still holds, against the base direction A.
      lowerL = upperL;
      viewXYZPoint.translate2D(-lowerL * Math.cos(A), -lowerL * Math.sin(A));
    }

    gxyview_xyworld_transformation.viewXYPoint2worldSFCT(viewXYZPoint, workPoint);
    model_xyworld_transformation.worldPoint2modelSFCT(workPoint, tailModelPoint);

    //If the points are editable, move the third and fourth point.
    if (aILcdPointList instanceof ILcd2DEditablePointList) {
        // Storing the snapped positions makes the stored third and fourth points match what is
        // drawn; a list that is not editable is drawn snapped but left unchanged.
        ILcd2DEditablePointList mil_points = (ILcd2DEditablePointList)aILcdPointList;
        mil_points.move2DPoint(2, midModelPoint.getX(), midModelPoint.getY());
        mil_points.move2DPoint(3, tailModelPoint.getX(), tailModelPoint.getY());
    }

    //Height
    int height = (int)Math.sqrt(dx2 * dx2 + dy2 * dy2);

    // A copy is translated and rotated so the caller's graphics keeps its own transform; the copy
    // is disposed after paintFrame.
    Graphics gg = aGraphics.create();
    gg.translate((int)xa, (int)ya);              // translate (0,0) to vertex 1
    ((Graphics2D) gg).rotate(B);                            // rotation to draw vertical

    //For the flip
    if(B < 0.0) {
      // B is normalized only after the rotate call, which is unaffected because angles 2π apart
      // rotate alike; the normalized B feeds the relative angle and the mirrored flag.
      B += 2 * Math.PI;
    }
    // A − B is about π/2 or 3π/2 because the side is square to the base. Example: base
    // (0,0)→(10,0) gives A = 0; a third point (10,10) gives B = 3π/2 and A − B wraps to π/2, so
    // lengths stay positive and mirrored is false; a third point (10,−10) gives B = π/2 and A − B
    // = 3π/2, so both lengths are negated and mirrored is true.
    A -= B;
    if(A < 0.0) {
      A += 2 * Math.PI;
    }

    // if paint band lower than upper band then invert upperL and lowerL
    if( A >= 1.5 && A <= 1.6 ) {
      // nothing to do
    }
    else {
      // The window 1.5 to 1.6 around π/2 allows for pixel truncation in the snapped points; any
      // other relative angle negates both lengths before they reach paintFrame.
      upperL = -upperL;
      lowerL = -lowerL;
    }

    // Mirror symbol - second point lower than first point
    paintFrame(gg, upperL, lowerL, height, aILcdGXYContext.getGXYPen(), B > 0.0 && B < Math.PI, model_xyworld_transformation, gxyview_xyworld_transformation);

    gg.dispose();
  }

  /**
   * Starts from the bounds the point-list painter computes, then, with at least four points,
   * unions in a rectangle around points 1 and 2: each is offset along great circles half their
   * distance to both sides of the azimuth from point 1 to point 2, and the extremes of those four
   * offsets are converted to view pixels.
   */
  @Override
  public void boundsSFCT(Graphics g, int mode, ILcdGXYContext gxyContext, ILcd2DEditableBounds bounds) throws TLcdNoBoundsException {
    ILcdModelXYWorldTransformation modelXYWorldTransformation = gxyContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = gxyContext.getGXYViewXYWorldTransformation();
    super.boundsSFCT(g, mode, gxyContext, bounds);

    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(this.getObject());
    int n = points.getPointCount();

    try {
      if (n >= 4) {
        //Calculate theoretical geographich bounding box of symbol
        ILcdPoint p1 = points.getPoint(1);
        ILcdPoint p2 = points.getPoint(2);
        double    dx = p2.getX() - p1.getX();
        double    dy = p2.getY() - p1.getY();
        // l is the planar distance between the model coordinates of points 1 and 2, so the four
        // offsets outline a square with points 1 and 2 at the midpoints of two opposite sides.
        double     l = Math.sqrt(dx * dx + dy * dy);
        // azimuth in degrees
        double    fi = TLcdSphereUtil.forwardAzimuth2D(p1, p2) * TLcdConstant.RAD2DEG;

        //Retrieve all extreme points of the square
        //Point 1 - 90 degrees
        TLcdSphereUtil.greatCirclePointSFCT(p1, l / 2, fi - 90, workPoint);
        // The first offset seeds all four extremes; the next three only widen them.
        double xmin = workPoint.getX();
        double xmax = xmin;
        double ymin = workPoint.getY();
        double ymax = ymin;

        //Point 1 + 90 degrees
        TLcdSphereUtil.greatCirclePointSFCT(p1, l / 2, fi + 90, workPoint);
        if (workPoint.getX() < xmin) {
          xmin = workPoint.getX();
        }
        if (workPoint.getX() > xmax) {
          xmax = workPoint.getX();
        }
        if (workPoint.getY() < ymin) {
          ymin = workPoint.getY();
        }
        if (workPoint.getY() > ymax) {
          ymax = workPoint.getY();
        }

        //Point 2 - 90 degrees
        TLcdSphereUtil.greatCirclePointSFCT(p2, l / 2, fi - 90, workPoint);
        if (workPoint.getX() < xmin) {
          xmin = workPoint.getX();
        }
        if (workPoint.getX() > xmax) {
          xmax = workPoint.getX();
        }
        if (workPoint.getY() < ymin) {
          ymin = workPoint.getY();
        }
        if (workPoint.getY() > ymax) {
          ymax = workPoint.getY();
        }

        //Point 2 + 90 degrees
        TLcdSphereUtil.greatCirclePointSFCT(p2, l / 2, fi + 90, workPoint);
        if (workPoint.getX() < xmin) {
          xmin = workPoint.getX();
        }
        if (workPoint.getX() > xmax) {
          xmax = workPoint.getX();
        }
        if (workPoint.getY() < ymin) {
          ymin = workPoint.getY();
        }
        if (workPoint.getY() > ymax) {
          ymax = workPoint.getY();
        }

        //Convert to view bounds
        modelBoundsPoint.move2D(xmin, ymin);
        modelXYWorldTransformation.modelPoint2worldSFCT(modelBoundsPoint, workPoint);
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(workPoint, awtPoint1);
        modelBoundsPoint.move2D(xmax, ymax);
        modelXYWorldTransformation.modelPoint2worldSFCT(modelBoundsPoint, workPoint);
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(workPoint, awtPoint2);

        // The rectangle takes x from the minimum model corner and y from the maximum one, with
        // height the minimum corner's view y minus the maximum corner's, which is positive when
        // view y grows as model y falls.
        boundsRect.move2D(awtPoint1.x, awtPoint2.y);
        boundsRect.setHeight(awtPoint1.y - awtPoint2.y);
        boundsRect.setWidth(awtPoint2.x - awtPoint1.x);

        // A TLcdOutOfBoundsException from any conversion above skips this union, leaving the
        // bounds computed by super.
        bounds.setTo2DUnion(boundsRect);
      }
    } catch (TLcdOutOfBoundsException e) {
    }
  }

  /**
   * With at least four points, tests in order: a ring of ±5 pixels around the circle whose
   * diameter is points 1 and 2, then with a 10-pixel tolerance point 2, the segments point 1–point
   * 0, point 2–point 3 and point 1–point 2, and points 1, 2 and 3. The first hit returns true; any
   * exception counts as no hit.
   */
  @Override
  public boolean isTouched(Graphics g, int mode, ILcdGXYContext gxyContext) {
    int mouseX = gxyContext.getX();
    int mouseY = gxyContext.getY();

    ILcdModelXYWorldTransformation modelXYWorldTransformation = gxyContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = gxyContext.getGXYViewXYWorldTransformation();

    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(this.getObject());
    int n = points.getPointCount();

    ILcdGXYPen pen = gxyContext.getGXYPen();

    try {
      if (n < 4) {
        return false;
      } else {

        ILcdPoint p0 = points.getPoint(0);
        ILcdPoint p1 = points.getPoint(1);
        ILcdPoint p2 = points.getPoint(2);
        ILcdPoint p3 = points.getPoint(3);

        int        L = 0;

        // compute a circle radius corresponding to the the difference between p1 and p2
        modelXYWorldTransformation.modelPoint2worldSFCT(p1, workPoint);
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(workPoint, awtPoint1);
        modelXYWorldTransformation.modelPoint2worldSFCT(p2, workPoint);
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(workPoint, awtPoint2);
        int        dx = awtPoint2.x - awtPoint1.x;
        int        dy = awtPoint2.y - awtPoint1.y;
        // Radius is half the truncated pixel distance, rounded down; e.g. points 30 pixels apart
        // give 15, so a mouse 10 to 20 pixels from the midpoint hits the ring.
        int         l = ((int)Math.sqrt(dx * dx + dy * dy)) / 2;

        // the center of the circle
        int        xa = (awtPoint2.x + awtPoint1.x) / 2;
        // Midpoint of points 1 and 2 in pixels, truncated by integer division.
        int        ya = (awtPoint2.y + awtPoint1.y) / 2;

        dx = mouseX - xa;
        dy = mouseY - ya;
        L = (int)Math.sqrt(dx * dx + dy * dy);

        // check if the mouse picks the circle
        if ((L >= l - 5) && (L <= l + 5)) {
          return true;
        }

        //shape selected if one of the points is selected
        if (pen.isTouched(p2, mouseX, mouseY, 10, modelXYWorldTransformation, gxyViewXYWorldTransformation)) {
          return true;
        }

        // shape selected if the line between the first 2 points is touched
        if (pen.isLineTouched(p1, p0, mouseX, mouseY, true, 10, modelXYWorldTransformation, gxyViewXYWorldTransformation)) {
          return true;
        }

        // shape selected if the line between the last 2 points is touched
        if (pen.isLineTouched(p2, p3, mouseX, mouseY, true, 10, modelXYWorldTransformation, gxyViewXYWorldTransformation)) {
          return true;
        }

        // shape selected if the line between the second and third point is touched
        if (pen.isLineTouched(p1, p2, mouseX, mouseY, true, 10, modelXYWorldTransformation, gxyViewXYWorldTransformation)) {
          return true;
        }

        if (pen.isTouched(p1, mouseX, mouseY, 10, modelXYWorldTransformation, gxyViewXYWorldTransformation)) {
          return true;
        }

        if (pen.isTouched(p2, mouseX, mouseY, 10, modelXYWorldTransformation, gxyViewXYWorldTransformation)) {
          return true;
        }

        if (pen.isTouched(p3, mouseX, mouseY, 10, modelXYWorldTransformation, gxyViewXYWorldTransformation)) {
          return true;
        }

        return false;
      }
    } catch (Exception e) {
      return false;
    }
  }

}
