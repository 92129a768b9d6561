/*
 * Handles a three-point symbol: a base segment from point 0 to point 1, plus a perpendicular bar
 * at the projection of point 2 that reaches equally to both sides of the segment. isTouched,
 * paintSegments and paintPoints each turn the points into view coordinates. Each one then computes
 * the segment's direction angle and length and rotates offsets into a segment-aligned frame, where
 * x runs along the segment and y across it. The viewStart field and the inherited worldPoint and
 * viewPoint buffers are shared scratch space that each method overwrites.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Point;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

class TLcdMS2525bTacticalGXYPainter2X31A extends ALcdMS2525bGXYLinePointListPainter {
  /**
   * Holds the view position of point 0 during a call; its value is only meaningful inside the
   * method that set it.
   */
  private final Point viewStart = new Point();

  public TLcdMS2525bTacticalGXYPainter2X31A() {
    super(3, false);
  }

  @Override
  public boolean isTouched(Graphics g, int mode, ILcdGXYContext gxyContext) {
    int mouseX = gxyContext.getX();
    int mouseY = gxyContext.getY();
    ILcdModelXYWorldTransformation modelXYWorldTransformation = gxyContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = gxyContext.getGXYViewXYWorldTransformation();

    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(getObject());
    int n = points.getPointCount();
    ILcdGXYPen pen = gxyContext.getGXYPen();
    if (n == 0){
      return false;
    }else{
      try {
        // Tolerance used for the handle tests of points 0 to 2 in the multi-point case.
        int sensitivity = TLinGXYPainterUtil.getSensitivityForHandles(gxyContext, 10);
        if (n < 2){
          // With a single point, only that point can be hit, and it is tested with a tolerance of
          // 10 instead of the computed sensitivity.
          if (pen.isTouched(points.getPoint(0), mouseX, mouseY, 10, modelXYWorldTransformation, gxyViewXYWorldTransformation)){
            return true;
          }else{
            return false;
          }
        }else {
          ILcdPoint p1 = points.getPoint(0);
          ILcdPoint p2 = points.getPoint(1);
          if (pen.isTouched(p1, mouseX, mouseY, sensitivity,modelXYWorldTransformation, gxyViewXYWorldTransformation)){
            return true;
          }
          if (pen.isTouched(p2, mouseX, mouseY, sensitivity,modelXYWorldTransformation, gxyViewXYWorldTransformation)){
            return true;
          }

          modelXYWorldTransformation.modelPoint2worldSFCT(p1, worldPoint);
          gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, viewStart);
          modelXYWorldTransformation.modelPoint2worldSFCT(p2, worldPoint);
          gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);

          //calculate segment
          double dx = viewPoint.x - viewStart.x;
          double dy = viewPoint.y - viewStart.y;
          // atan of the slope only yields angles in [-π/2, π/2], and the branches below fix the
          // quadrant. For example, dx = -3 and dy = -4 give atan(4/3) ≈ 0.93, which is greater
          // than 0 while dy < 0, so Theta becomes ≈ -2.21 rad, with cos = -0.6 and sin = -0.8. A
          // vertical segment gets slope 0, so it is set to ±π/2 explicitly, and a leftward
          // horizontal one gets π.
          double slope = dx == 0 ? 0 : dy/dx;
          double Theta = Math.atan(slope);
          int segmentLength = (int)Math.sqrt(dx*dx + dy*dy);

          if((Theta > 0)&&(dy < 0))
            Theta -= Math.PI;
          else if((Theta < 0)&&(dy > 0))
            Theta += Math.PI;
          else if(slope == 0){
            if(dx == 0){
              if(dy > 0){
                Theta = Math.PI/2;
              }
              else if(dy < 0){
                Theta = -Math.PI/2;
              }
            }
            else if(dx < 0){
              Theta = Math.PI;
            }
          }

          //calculate mouse in segment ref
          int mx = mouseX - viewStart.x;
          int my = mouseY - viewStart.y;
          // Rotates the mouse offset by -Theta: mxb is the distance along the segment from point
          // 0, and myb the signed distance across it, made absolute just below.
          int mxb = (int)(mx*Math.cos(Theta)+my*Math.sin(Theta));
          int myb = (int)(-mx*Math.sin(Theta)+my*Math.cos(Theta));
          if(myb < 0){
            myb = -myb;
          }

          //calculate bump limits and height in segment ref
          int xb = 0, yb = 0, xLow = 0, xHigh = segmentLength;
          // Point 2's projection xb may lie before or past the segment, and then it widens the
          // accepted range [xLow, xHigh] so that the extension line to the bar can also be hit. yb
          // becomes the bar's half-height.
          if (n >= 3){
            if (pen.isTouched(points.getPoint(2), mouseX, mouseY, sensitivity,modelXYWorldTransformation, gxyViewXYWorldTransformation)){
              return true;
            }
            ILcdPoint p = points.getPoint(2);
            modelXYWorldTransformation.modelPoint2worldSFCT(p , worldPoint);
            gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
            viewPoint.x -= viewStart.x;
            viewPoint.y -= viewStart.y;
            xb = (int)(viewPoint.x*Math.cos(Theta) + viewPoint.y*Math.sin(Theta));
            yb = (int)(-viewPoint.x*Math.sin(Theta) + viewPoint.y*Math.cos(Theta));
            if (xb < 0){
              xLow = xb;
            }else if (xb > segmentLength){
              xHigh = xb;
            }
            if (yb < 0){
              yb = -yb;
            }
          }

          //check if we should keep on testing
          if (mxb < xLow-5){
            return false;
          }else if (mxb > xHigh+5){
            return false;
          }else if (myb <= 5){
            return true;
          }else if (mxb < xb-5){
            return false;
          }else if (mxb > xb+5){
            return false;
          }else if (myb > yb+5){
            return false;
          }else{
            return true;
          }
        }
      } catch (TLcdOutOfBoundsException e) {}
    }

    return false;
  }

  @Override
  public void paintSegments(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext,
                                  int aCurrentNumberOfPoints, int aIndexOfEditedPoint, boolean aTranslating,
                                  ILcdPointList aPointList, int aSpecificDeltaX, int aSpecificDeltaY,
                                  int aMouseDeltaX, int aMouseDeltaY) throws TLcdOutOfBoundsException {
    // Draws the shape while it is being created or edited. aSpecificDelta moves only the point
    // whose index equals aIndexOfEditedPoint, and aMouseDelta moves every point, as when the whole
    // shape is translated.
    if (aCurrentNumberOfPoints > 0){
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      int mouseX = aGXYContext.getX();
      int mouseY = aGXYContext.getY();
      ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();
      modelXYWorldTransformation.modelPoint2worldSFCT(aPointList.getPoint(0), worldPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, viewStart);

      if (aIndexOfEditedPoint == 0){
        viewStart.x += aSpecificDeltaX;
        viewStart.y += aSpecificDeltaY;
      }
      viewStart.x += aMouseDeltaX;
      viewStart.y += aMouseDeltaY;

      pen.moveTo(viewStart.x, viewStart.y, modelXYWorldTransformation, gxyViewXYWorldTransformation);

      // With only the first point placed, a rubber-band line follows the mouse.
      if (aCurrentNumberOfPoints == 1){
        pen.drawLineTo(mouseX, mouseY, modelXYWorldTransformation, gxyViewXYWorldTransformation, aGraphics);
      }

      if (aCurrentNumberOfPoints >= 2){
        modelXYWorldTransformation.modelPoint2worldSFCT(aPointList.getPoint(1), worldPoint);
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
        if (aIndexOfEditedPoint == 1){
          viewPoint.x += aSpecificDeltaX;
          viewPoint.y += aSpecificDeltaY;
        }
        viewPoint.x += aMouseDeltaX;
        viewPoint.y += aMouseDeltaY;
        pen.drawLineTo(viewPoint.x, viewPoint.y, modelXYWorldTransformation, gxyViewXYWorldTransformation, aGraphics);

        //calculate segment
        double dx = viewPoint.x - viewStart.x;
        double dy = viewPoint.y - viewStart.y;
        double slope = dx == 0 ? 0 : dy/dx;
        // Same quadrant correction as in isTouched, applied to the possibly displaced start and
        // end points.
        double Theta = Math.atan(slope);
        int segmentLength = (int)Math.sqrt(dx*dx + dy*dy);

        if((Theta > 0)&&(dy < 0))
          Theta -= Math.PI;
        else if((Theta < 0)&&(dy > 0))
          Theta += Math.PI;
        else if(slope == 0){
          if(dx == 0){
          if(dy > 0){
            Theta = Math.PI/2;
          }
          else if(dy < 0){
            Theta = -Math.PI/2;
          }
        }
          else if(dx < 0){
            Theta = Math.PI;
          }
        }

        // With two points placed, the mouse position stands in for point 2, so the bar follows the
        // cursor before the third click.
        if (aCurrentNumberOfPoints == 2){
          viewPoint.x = mouseX;
          viewPoint.y = mouseY;
        }else if (aCurrentNumberOfPoints >= 3){
          modelXYWorldTransformation.modelPoint2worldSFCT(aPointList.getPoint(2), worldPoint);
          gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
        }

        if (aIndexOfEditedPoint == 2){
          viewPoint.x += aSpecificDeltaX;
          viewPoint.y += aSpecificDeltaY;
        }
        viewPoint.x += aMouseDeltaX;
        viewPoint.y += aMouseDeltaY;

        viewPoint.x -= viewStart.x;
        viewPoint.y -= viewStart.y;
        int xb = (int)(viewPoint.x*Math.cos(Theta) + viewPoint.y*Math.sin(Theta));
        int yb = (int)(-viewPoint.x*Math.sin(Theta) + viewPoint.y*Math.cos(Theta));

        // A copy of the graphics takes the translate and rotate, so aGraphics keeps its transform;
        // the copy is disposed after drawing.
        Graphics gg = aGraphics.create();
        gg.translate(viewStart.x, viewStart.y);
        ((Graphics2D)gg).rotate(Theta);
        // The bar spans yb to -yb, so it is symmetric about the segment. When the projection falls
        // outside the segment, a line joins it to the nearer segment end.
        gg.drawLine(xb, yb, xb, -yb);
        if (xb < 0){
          gg.drawLine(xb, 0, 0, 0);
        }
        if (xb > segmentLength){
          gg.drawLine(xb, 0, segmentLength, 0);
        }
        gg.dispose();

      }
    }
  }

  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList)
      throws TLcdOutOfBoundsException {
    // Requires at least three points, since getPoint(2) is read unconditionally.
    ILcdPoint p1 = aPointList.getPoint(0);
    ILcdPoint p2 = aPointList.getPoint(1);
    ILcdPoint p3 = aPointList.getPoint(2);
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();

    modelXYWorldTransformation.modelPoint2worldSFCT(p1,worldPoint);
    gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, viewStart);
    modelXYWorldTransformation.modelPoint2worldSFCT(p2,worldPoint);
    gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);


    //calculate segment
    double dx = viewPoint.x - viewStart.x;
    double dy = viewPoint.y - viewStart.y;
    double slope = dx == 0 ? 0 : dy/dx;
    double Theta = Math.atan(slope);
    int segmentLength = (int)Math.sqrt(dx*dx + dy*dy);

    if((Theta > 0)&&(dy < 0))
      Theta -= Math.PI;
    else if((Theta < 0)&&(dy > 0))
      Theta += Math.PI;
    else if(slope == 0){
      if(dx == 0){
      if(dy > 0){
        Theta = Math.PI/2;
      }
      else if(dy < 0){
        Theta = -Math.PI/2;
      }
    }
      else if(dx < 0){
        Theta = Math.PI;
      }
    }

    //calculate and convert points
    int xb;
    int yb;
    modelXYWorldTransformation.modelPoint2worldSFCT(p3, worldPoint);
    gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
    viewPoint.x -= viewStart.x;
    viewPoint.y -= viewStart.y;
    xb = (int)(viewPoint.x*Math.cos(Theta) + viewPoint.y*Math.sin(Theta));
    yb = (int)(-viewPoint.x*Math.sin(Theta) + viewPoint.y*Math.cos(Theta));

    //rotate and draw
    Graphics gg = aGraphics.create();
    gg.translate(viewStart.x, viewStart.y);
    ((Graphics2D)gg).rotate(Theta);

    // The baseline covers both the segment and the bar's projection. For example, with
    // segmentLength 100, xb = -20 gives a line from -20 to 100, and xb = 130 gives one from 0 to
    // 130.
    if (xb < 0){
      gg.drawLine(xb, 0, segmentLength, 0);
    }else if (xb > segmentLength){
      gg.drawLine(0, 0, xb, 0);
    }else{
      gg.drawLine(0, 0, segmentLength, 0);
    }

    // Unlike isTouched, yb keeps its sign here, and the sign chooses which side the end arc bends
    // toward.
    gg.drawLine(xb, yb, xb, -yb);
    if (yb >= 0){
      // The arc has its centre at (segmentLength, yb) and radius |yb|, and a quarter turn from the
      // segment end curves away from the baseline. For example, with segmentLength 100 and yb 10,
      // it runs from (100, 0) to (110, 10); a negative yb mirrors it to the other side.
      gg.drawArc(segmentLength-yb, 0, 2*yb, 2*yb, 0, 90);
    }else{
      gg.drawArc(segmentLength+yb, 2*yb, -2*yb, -2*yb, 270, 90);
    }
    gg.dispose();
  }
}
