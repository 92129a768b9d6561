package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Paints the tactical graphic 2.X.3.16.3 (MS2525B)</p>
 * <p>The graphic consists of up to two line segments that are decorated with backside flags.</p>
 */
class TLcdMS2525bTacticalGXYPainter2X3163 extends ALcdMS2525bGXYLineSegmentsPolylinePainter {

  private final List<Arc> arcs = new ArrayList<Arc>();
  private final int iconLength = 20;

  public TLcdMS2525bTacticalGXYPainter2X3163() {
    // Point indices of the two possible segments: 0-1 and 2-3.
    arcs.add(new Arc(0, 1));
    arcs.add(new Arc(2, 3));
  }

  @Override
  protected List<Arc> getArcs() {
    return arcs;
  }

  @Override
  public void drawArc(ILcdGXYPen aPen, Arc aArc, ILcdPointList aILcdPointList, int[] aBeginIconDimension, int[] aEndIconDimension, ILcdModelXYWorldTransformation aModel2WorldTransformation, ILcdGXYViewXYWorldTransformation aView2WorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
    //No arcs to be drawn for this feature.
  }

  @Override
  public int[] computeNodePoints(ILcdGXYPen aPen, int aIndexOfNode, ILcdPointList aILcdPointList, ILcdModelXYWorldTransformation aModel2WorldTransformation, ILcdGXYViewXYWorldTransformation aView2WorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
    //No nodes to be drawn for this feature.
    return new int[2];
  }

  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext, ILcdPointList aILcdPointList) throws TLcdOutOfBoundsException {
    ILcdGXYPen pen = aILcdGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aILcdGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aILcdGXYContext.getGXYViewXYWorldTransformation();

    // With fewer than two points nothing is painted.
    if (aILcdPointList.getPointCount() >= 2) {
      pen.drawLine(aILcdPointList.getPoint(0), aILcdPointList.getPoint(1), mwt, vwt, aGraphics);
      if (aILcdPointList.getPointCount() == 2) {
        // Two points give a single segment with no reference point, so null is passed.
        drawBackSideFlags(aILcdPointList.getPoint(0), aILcdPointList.getPoint(1), null, iconLength, mwt, vwt, pen, aGraphics);
      }
      //there may be a third point that serves as reference point
      if (aILcdPointList.getPointCount() == 3) {
        // The segment is passed from point 1 to point 0 here, and the third point is the
        // reference.
        drawBackSideFlags(aILcdPointList.getPoint(1), aILcdPointList.getPoint(0), aILcdPointList.getPoint(2), iconLength, mwt, vwt, pen, aGraphics);
      }
      //there may be a second segment to the polyline
      if (aILcdPointList.getPointCount() >= 4) {
        // Points beyond index 3 are ignored.
        pen.drawLine(aILcdPointList.getPoint(2), aILcdPointList.getPoint(3), mwt, vwt, aGraphics);
        //Check if the segments are on the same side of each other before drawing backside flags.
        //This won't be the case if the segments cross each other.
        pen.moveTo(aILcdPointList.getPoint(0), mwt, vwt);
        // Each moveTo converts a model point to view pixels, which are then read back from the
        // pen.
        Point p1 = new Point(pen.getX(), pen.getY());
        pen.moveTo(aILcdPointList.getPoint(1), mwt, vwt);
        Point p2 = new Point(pen.getX(), pen.getY());
        pen.moveTo(aILcdPointList.getPoint(2), mwt, vwt);
        Point p3 = new Point(pen.getX(), pen.getY());
        pen.moveTo(aILcdPointList.getPoint(3), mwt, vwt);
        Point p4 = new Point(pen.getX(), pen.getY());
        // Flags are drawn only if one segment lies wholly on one side of the other's line.
        // Crossing segments get no flags at all.
        if (TLinSymbologyPainterUtility.isOnSameSideOfLine(p1, p2, p3, p4) ||
            TLinSymbologyPainterUtility.isOnSameSideOfLine(p3, p4, p1, p2)) {
          // Midpoint of the first segment, truncated to whole pixels.
          int pmx = (int) ((p1.x + p2.x) / 2.0);
          int pmy = (int) ((p1.y + p2.y) / 2.0);
          //the target line on which to project
          double thetaOne = TLinSymbologyPainterUtility.calculatePolarCoordinates(p1.x, p1.y, p2.x, p2.y)[1];
          double thetaTwo = TLinSymbologyPainterUtility.calculatePolarCoordinates(pmx, pmy, p3.x, p3.y)[1];
          double thetaThree = TLinSymbologyPainterUtility.calculatePolarCoordinates(pmx, pmy, p4.x, p4.y)[1];
          // Adding PI to negative angles treats a direction and its opposite as the same line
          // orientation.
          if (thetaOne < 0) {
            thetaOne = thetaOne + Math.PI;
          }
          if (thetaTwo < 0) {
            thetaTwo = thetaTwo + Math.PI;
          }
          if (thetaThree < 0) {
            thetaThree = thetaThree + Math.PI;
          }
          //the orthogonal to target line defined by two angles (orthogonal is defined moving clockwise or counter clockwise)
          double thetaOneBis;
          // Turns the line angle by a right angle: 30 degrees becomes 120, and 120 becomes 30.
          if (thetaOne < Math.PI / 2.0) {
            thetaOne = thetaOne + (Math.PI / 2.0);
          } else {
            thetaOne = thetaOne - (Math.PI / 2.0);
          }
          // The second normal points the opposite way, PI away from the first.
          if (thetaOne < Math.PI / 2.0) {
            thetaOneBis = thetaOne + Math.PI;
          } else {
            thetaOneBis = thetaOne - Math.PI;
          }
          //find the reference angle for the first segment
          ILcdPoint refPointForFirstSegment = aILcdPointList.getPoint(2);
          // The end of the second segment whose direction from the midpoint is closer to either
          // normal becomes the reference. If point 3 is not closer, point 2 stays the reference.
          double angle1 = Math.abs(thetaOne - thetaThree);
          double angle2 = Math.abs(thetaOne - thetaTwo);
          double angle1Bis = Math.abs(thetaOneBis - thetaThree);
          double angle2Bis = Math.abs(thetaOneBis - thetaTwo);
          if (Math.min(angle1, angle1Bis) < Math.min(angle2, angle2Bis)) {
            refPointForFirstSegment = aILcdPointList.getPoint(3);
          }
          //get the reference angle for the second segment
          pmx = (int) ((p3.x + p4.x) / 2.0);
          pmy = (int) ((p3.y + p4.y) / 2.0);
          //the target line on which to project
          thetaOne = TLinSymbologyPainterUtility.calculatePolarCoordinates(p3.x, p3.y, p4.x, p4.y)[1];
          thetaTwo = TLinSymbologyPainterUtility.calculatePolarCoordinates(pmx, pmy, p1.x, p1.y)[1];
          thetaThree = TLinSymbologyPainterUtility.calculatePolarCoordinates(pmx, pmy, p2.x, p2.y)[1];
          if (thetaOne < 0) {
            thetaOne = thetaOne + Math.PI;
          }
          if (thetaTwo < 0) {
            thetaTwo = thetaTwo + Math.PI;
          }
          if (thetaThree < 0) {
            thetaThree = thetaThree + Math.PI;
          }
          //the orthogonal to target line defined by two angles (orthogonal is defined moving clockwise or counter clockwise)
          if (thetaOne < Math.PI / 2.0) {
            thetaOne = thetaOne + (Math.PI / 2.0);
          } else {
            thetaOne = thetaOne - (Math.PI / 2.0);
          }
          if (thetaOne < Math.PI / 2.0) {
            thetaOneBis = thetaOne + Math.PI;
          } else {
            thetaOneBis = thetaOne - Math.PI;
          }
          //find the reference angle for the second segment
          ILcdPoint refPointForSecondSegment = aILcdPointList.getPoint(0);
          angle1 = Math.abs(thetaOne - thetaThree);
          angle2 = Math.abs(thetaOne - thetaTwo);
          angle1Bis = Math.abs(thetaOneBis - thetaThree);
          angle2Bis = Math.abs(thetaOneBis - thetaTwo);
          if (Math.min(angle1, angle1Bis) < Math.min(angle2, angle2Bis)) {
            refPointForSecondSegment = aILcdPointList.getPoint(1);
          }
          //Draw backside flags on both segments
          drawBackSideFlags(aILcdPointList.getPoint(0), aILcdPointList.getPoint(1), refPointForFirstSegment, iconLength, mwt, vwt, pen, aGraphics);
          drawBackSideFlags(aILcdPointList.getPoint(2), aILcdPointList.getPoint(3), refPointForSecondSegment, iconLength, mwt, vwt, pen, aGraphics);
        }
      }
    }
  }
}
