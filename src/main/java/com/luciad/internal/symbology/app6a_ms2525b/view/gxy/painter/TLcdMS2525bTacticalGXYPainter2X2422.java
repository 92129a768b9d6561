/*
 * Draws a two-arrow tactical symbol from a point list: node 0 is joined to node 1 and to node 2 by
 * straight lines, each ending in an arrowhead. The arc from node 0 to node 1 also carries a
 * "(PDF)" label and a thick parallel bar. These are drawn in a frame that is moved to the arc's
 * start and rotated along its direction, and the frame is undone in reverse order afterwards. Node
 * points are not computed here; each call gives a zeroed pair.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class TLcdMS2525bTacticalGXYPainter2X2422 extends ALcdMS2525bGXYLineSegmentsPolylinePainter {
  @Override
  protected List<Arc> getArcs() {
    return arcs;
  }

  /**
   * Filled once in the constructor and returned by getArcs; each Arc holds a from-node index and a
   * to-node index.
   */
  private final List<Arc> arcs = new ArrayList<Arc>();

  public TLcdMS2525bTacticalGXYPainter2X2422() {

    arcs.add(new Arc(0, 1));
    arcs.add(new Arc(0, 2));
  }


  @Override
  public void drawArc(
      ILcdGXYPen aPen,
      Arc aArc,
      ILcdPointList aILcdPointList,
      int[] aBeginOffset,
      int[] aEndOffset,
      ILcdModelXYWorldTransformation aModel2WorldTransformation,
      ILcdGXYViewXYWorldTransformation aView2WorldTransformation,
      Graphics aGraphics) throws TLcdOutOfBoundsException {
    ((Graphics2D) aGraphics).setStroke(getStroke());

    ILcdPoint from = aILcdPointList.getPoint(aArc.getFromNodeIndex());
    ILcdPoint to = aILcdPointList.getPoint(aArc.getToNodeIndex());

    aPen.moveTo(from, aModel2WorldTransformation, aView2WorldTransformation);
    Point begin = new Point(aPen.getX(), aPen.getY());
    aPen.drawLineTo(to, aModel2WorldTransformation, aView2WorldTransformation, aGraphics);
    // The result is used below as a pair: entry 0 is the pixel length of the segment and entry 1
    // is its angle in radians.
    double[] rTheta = drawArrowHead(begin, aPen.getX(), aPen.getY(), 6, false, aGraphics);

    if ((aArc.getFromNodeIndex() == 0) && (aArc.getToNodeIndex() == 1)) {
      // The pen is moved back to the start, so the label's local x axis starts at node 0 and runs
      // along the arc.
      aPen.moveTo(from, aModel2WorldTransformation, aView2WorldTransformation);
      aGraphics.translate(aPen.getX(), aPen.getY());
      ((Graphics2D) aGraphics).rotate(rTheta[1]);
      drawPdfLabel(aGraphics, (int) rTheta[0], rTheta[1]);
      ((Graphics2D) aGraphics).rotate(-rTheta[1]);
      aGraphics.translate(-aPen.getX(), -aPen.getY());
    }


  }

  @Override
  public int[] computeNodePoints(
      ILcdGXYPen aPen,
      int aIndexOfNode,
      ILcdPointList aILcdPointList,
      ILcdModelXYWorldTransformation aModel2WorldTransformation,
      ILcdGXYViewXYWorldTransformation aView2WorldTransformation,
      Graphics aGraphics) throws TLcdOutOfBoundsException {
    // A new int array is zero-filled, so this always returns {0, 0}.
    return new int[2];
  }

  public void drawPdfLabel(Graphics aGraphics, int aLineSegmentLength, double aAngle) {
    // Segments of 10 pixels or less get neither a label nor a bar.
    if (aLineSegmentLength > 10) {
      String pdf = "(PDF)";

      aGraphics.setFont(aGraphics.getFont().deriveFont(12.0f));
      ((Graphics2D) aGraphics).setStroke(getStroke());
      FontMetrics fm = aGraphics.getFontMetrics();
      Rectangle2D r = fm.getStringBounds(pdf, aGraphics);

      // Width of bounding box of string with some extra margin
      int w = (int) (r.getWidth() + 6);

      // When the arc points leftward the rotated text would read upside down, so it is flipped by
      // pi about the segment end and drawn ending 3 pixels short of that point. Otherwise it
      // starts at the segment end.
      if ((aAngle > Math.PI / 2) || (aAngle < -Math.PI / 2)) {
        aGraphics.translate(aLineSegmentLength, 0);
        ((Graphics2D) aGraphics).rotate(Math.PI);
        aGraphics.drawString(pdf, -w + 3, 0);
        ((Graphics2D) aGraphics).rotate(-Math.PI);
        aGraphics.translate(-aLineSegmentLength, 0);
      } else {
        aGraphics.drawString(pdf, aLineSegmentLength, 0);
      }


      ILinSymbologyStyle line = getStyle();

      int lineEnd = (int) (aLineSegmentLength * 0.9);
      int lineStart = (int) (aLineSegmentLength * 0.1);
      int lineWidth = line.getLineWidth();
      BasicStroke secondStroke = new BasicStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

      // The bar is offset below the arc by two thirds of the style's line width, using integer
      // division; a width of 4 gives an offset of 3. It runs from 10% to 90% of the length, for
      // example from 10 to 90 on a 100-pixel segment.
      lineWidth -= (lineWidth / 3);
      ((Graphics2D) aGraphics).setStroke(secondStroke);
      aGraphics.drawLine(lineStart, lineWidth, lineEnd, lineWidth);
    }
  }
}
