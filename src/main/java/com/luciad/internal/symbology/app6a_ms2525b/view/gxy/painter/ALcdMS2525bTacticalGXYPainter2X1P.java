package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class with some encapsulated functionality to draw tactical symbols with lightnings
 * from the first point to the second and the third point.
 * It also draws labels to the East and West.
 */
abstract class ALcdMS2525bTacticalGXYPainter2X1P extends ALcdMS2525bGXYLineSegmentsPolylinePainter {
  /**
   * Width handed to drawLightning for every arc; getLineWidth returns it unchanged.
   */
  private final static int LINE_WIDTH = 12;
  private final List<Arc> arcs = new ArrayList<Arc>();

  /**
   * Creates a new painter.
   */
  public ALcdMS2525bTacticalGXYPainter2X1P() {
    super();
    // Both arcs start at node 0, one ending at node 1 and one at node 2, so the point list needs
    // at least three points.
    arcs.add(new Arc(0,1));
    arcs.add(new Arc(0,2));
  }

  @Override
  protected List<Arc> getArcs() {
    return arcs;
  }

  @Override
  public void drawArc(ILcdGXYPen aPen, ALcdMS2525bGXYLineSegmentsPolylinePainter.Arc aArc, ILcdPointList aILcdPointList, int[] aBeginOffset, int[] aEndOffset,
                      ILcdModelXYWorldTransformation aModel2WorldTransformation, ILcdGXYViewXYWorldTransformation aView2WorldTransformation,
                      Graphics aGraphics) throws TLcdOutOfBoundsException {
    // Draw lines.
    ((Graphics2D)aGraphics).setStroke(getStroke());
    ILcdPoint from = aILcdPointList.getPoint(aArc.getFromNodeIndex());
    ILcdPoint to = aILcdPointList.getPoint(aArc.getToNodeIndex());
    // The pen is moved twice: first to record node 0's view position, then to the target node.
    // After that the pen's position is the lightning's end point.
    aPen.moveTo(from, aModel2WorldTransformation, aView2WorldTransformation);
    Point begin = new Point(aPen.getX(), aPen.getY());
    aPen.moveTo(to, aModel2WorldTransformation, aView2WorldTransformation);
    double[] rTheta = TLinSymbologyPainterUtility.calculatePolarCoordinates(begin.x, begin.y, aPen.getX(), aPen.getY());
    double r = rTheta[0];
    double theta = rTheta[1];
    // When node 0 reported no label extent, no lightning is drawn for this arc at all.
    if (aBeginOffset[0] <= 0 && aBeginOffset[1] <= 0) {
      // Only the size of the first offset is added for the label position.
      // The offset is added according to the angle to make clear where the lightnings start from.
      return;
    }
    double cosTheta = Math.cos(theta);
    double sinTheta = Math.sin(theta);
    // Calculate the direction.
    double dim = Math.atan2(aBeginOffset[1], aBeginOffset[0]);
    int dx, dy;
    // A line steeper than the corner angle leaves the label rectangle through its top or bottom
    // edge, so dy is fixed and dx follows from the slope. Otherwise it leaves through a side, so
    // dx is fixed. Example: offset {40, 10} and theta π/4 gives dy 10 and dx 10.
    if (Math.abs(theta) > dim && Math.abs(theta) < (Math.PI - dim)) {
      dx = Math.abs((int) (aBeginOffset[1] * cosTheta / sinTheta));
      dy = aBeginOffset[1];
    } else {
      dx = aBeginOffset[0];
      dy = Math.abs((int) (aBeginOffset[0] * sinTheta / cosTheta));
    }
    // Calculate new begin coordinates.
    begin.translate((Math.abs(theta) < Math.PI / 2) ? dx : -dx, (theta > 0) ? dy : -dy);

    // Paint lightning arc.
    // Only paint the lightning arc if it isn't eclipsed by the painted rectangle.
    if (r > (sinTheta == 0 ? dx : Math.abs(dy / sinTheta))) {
      ALcdMS2525bTacticalGXYPainter2X1P.this.drawLightning(begin, aPen.getX(), aPen.getY(), getLineWidth(), isArcFlipped(aArc),
                                                           isLabelFlipped(), aModel2WorldTransformation, aView2WorldTransformation,
                                                           aPen, aGraphics);
    }
  }

  @Override
  public int[] computeNodePoints(ILcdGXYPen aPen, int aIndexOfNode, ILcdPointList aILcdPointList,
                                 ILcdModelXYWorldTransformation aModel2WorldTransformation, ILcdGXYViewXYWorldTransformation aView2WorldTransformation,
                                 Graphics aGraphics) throws TLcdOutOfBoundsException {
    // Only node 0 carries labels. Every other node reports a {0, 0} extent.
    int[] iconSize = new int[2];
    if(aIndexOfNode == 0){
      aPen.moveTo(aILcdPointList.getPoint(aIndexOfNode), aModel2WorldTransformation, aView2WorldTransformation);
      // Labels are drawn relative to node 0's view position. The two translations must stay
      // paired, or later painting on this graphics is shifted.
      aGraphics.translate(aPen.getX(), aPen.getY());
      iconSize = drawLabels(aGraphics);
      aGraphics.translate(-aPen.getX(), -aPen.getY());
    }
    return iconSize;
  }

  /**
   * Returns the line width of a segment.
   * @return the line width
   */
  public int getLineWidth() {
    return LINE_WIDTH;
  }

  /**
   * Draws the labels on the left and on the right side.
   * @param gg Graphics.
   */
  protected int[] drawLabels(Graphics gg) throws TLcdOutOfBoundsException {
    ILinSymbologyStyle line = getStyle();
    // Font size is half the symbol size, and each label starts that same distance from the node.
    float size = line.getSizeSymbol() / 2f;
    gg.setFont(gg.getFont().deriveFont(size));
    FontMetrics fm = gg.getFontMetrics();
    Rectangle2D r = fm.getStringBounds(getLabelText(), gg);

    // Paint label on the west side of the line.
    gg.drawString(getLabelText(), (int) (-size - r.getWidth()), (int) (r.getHeight() / 3.0));
    // Paint label on the east side.
    gg.drawString(getLabelText(), (int) (size), (int) (r.getHeight() / 3.0));

    // The result is {horizontal extent of one label plus 5 px, size - 3}. Example: symbol size 40
    // and text width 30 give {55, 17}.
    return new int[]{(int) (size + r.getWidth() + 5), (int) (size - 3)};
  }

  /**
   * Returns the text to display as label.
   * @return the text to display as label.
   */
  protected abstract String getLabelText();

  protected abstract boolean isArcFlipped(Arc aArc);

  protected abstract boolean isLabelFlipped();
}
