/*
 * Paints a segmented polyline whose connections are fixed to two arcs, both starting at node 0:
 * one ends at node 1 and one at node 2. Each arc is drawn as a straight pen line between its two
 * model points; the begin and end offsets are not used. computeNodePoints returns a zeroed pair,
 * so nodes add no offset of their own.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * 2.X.2.3.1
 */
class TLcdMS2525bTacticalGXYPainter2X231 extends ALcdMS2525bGXYLineSegmentsPolylinePainter {

  /**
   * Built once in the constructor and returned by reference from getArcs, so the arc set is fixed
   * for each instance.
   */
  private final List<ALcdMS2525bGXYLineSegmentsPolylinePainter.Arc> arcs = new ArrayList<Arc>();

  public TLcdMS2525bTacticalGXYPainter2X231() {
    arcs.add(new Arc(0, 1));
    // This arc ends at node 2, so drawArc needs a point list with at least three points.
    arcs.add(new Arc(0, 2));
  }

  @Override
  protected List<ALcdMS2525bGXYLineSegmentsPolylinePainter.Arc> getArcs() {
    return arcs;
  }

  @Override
  public void drawArc(ILcdGXYPen aPen, ALcdMS2525bGXYLineSegmentsPolylinePainter.Arc aArc, ILcdPointList aILcdPointList, int[] aBeginOffset, int[] aEndOffset, ILcdModelXYWorldTransformation aModel2WorldTransformation, ILcdGXYViewXYWorldTransformation aView2WorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
    ((Graphics2D) aGraphics).setStroke(lineStroke);

    //direct line from fromnode to tonode
    ILcdPoint from = aILcdPointList.getPoint(aArc.getFromNodeIndex());
    ILcdPoint to = aILcdPointList.getPoint(aArc.getToNodeIndex());
    // The pen maps both model points through the model-to-world and view-to-world transformations,
    // and may throw TLcdOutOfBoundsException when a point cannot be shown.
    aPen.drawLine(from, to, aModel2WorldTransformation, aView2WorldTransformation, aGraphics);
  }

  @Override
  public int[] computeNodePoints(ILcdGXYPen aPen, int aIndexOfNode, ILcdPointList aILcdPointList, ILcdModelXYWorldTransformation aModel2WorldTransformation, ILcdGXYViewXYWorldTransformation aView2WorldTransformation, Graphics aGraphics) throws TLcdOutOfBoundsException {
    // A new array of two zeros is returned on each call.
    return new int[2];
  }
}
