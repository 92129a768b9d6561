/*
 * Tests and computes proper crossings of two straight sub-segments, using the sub-vertices that
 * bound each sub-segment. properIntersect accepts a pair only when each sub-segment's endpoints
 * lie strictly on opposite sides of the other's line, checked with an exact orientation sign.
 * computeProperIntersections calls properIntersect first and, only on success, intersects the two
 * infinite lines to get one point. The bounds computer is handed to the superclass, but both
 * methods here go straight to the orientation tests without a bounds check.
 */
package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

public class TLinLinearLinearSubSegmentIntersector extends ALinSubSegmentIntersector{

  public TLinLinearLinearSubSegmentIntersector(TLinBoundsComputer aBoundsComputer) {
    super(aBoundsComputer);
  }

  @Override
  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {

    // Sub-vertices i and i+1 bound sub-segment i, so each index plus one must still be a valid
    // sub-vertex index of its edge.
    ILcdPoint p1 = aEdge0.getSubVertex(aSubSegmentIndex0).fPoint;
    ILcdPoint p2 = aEdge0.getSubVertex(aSubSegmentIndex0 + 1).fPoint;
    ILcdPoint p3 = aEdge1.getSubVertex(aSubSegmentIndex1).fPoint;
    ILcdPoint p4 = aEdge1.getSubVertex(aSubSegmentIndex1 + 1).fPoint;

    // Eerste test
    int a1 = orientation(p1,p2,p3);
    int a2 = orientation(p1,p2,p4);
    // A zero sign means an endpoint lies exactly on the other line; for example, p3=(2,2) against
    // p1=(0,0), p2=(4,4) is rejected here. Equal nonzero signs mean both endpoints are on one
    // side.
    if ((a1 > 0 && a2 > 0) || (a1 < 0 && a2 < 0) || a1 == 0 || a2 == 0) {
      return false;
    }

    // Tweede test
    a1 = orientation(p3,p4,p1);
    a2 = orientation(p3,p4,p2);
    if ((a1 > 0 && a2 > 0) || (a1 < 0 && a2 < 0) || a1 == 0 || a2 == 0) {
      return false;
    }

    return true;
  }

  @Override
  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {

    // The line solution below is only valid because properIntersect has excluded parallel and
    // collinear pairs.
    if(properIntersect(aEdgeIndex0,aEdge0,aSubSegmentIndex0,aEdgeIndex1,aEdge1,aSubSegmentIndex1)){
      ILcdPoint p1 = aEdge0.getSubVertex(aSubSegmentIndex0).fPoint;
      ILcdPoint p2 = aEdge0.getSubVertex(aSubSegmentIndex0 + 1).fPoint;
      ILcdPoint p3 = aEdge1.getSubVertex(aSubSegmentIndex1).fPoint;
      ILcdPoint p4 = aEdge1.getSubVertex(aSubSegmentIndex1 + 1).fPoint;

      TLcdXYPoint intersectionPoint = new TLcdXYPoint();

      // Worked example with p1=(0,0), p2=(4,4), p3=(0,4) and p4=(4,0): a1=4, b1=-4, c1=0, a2=-4,
      // b2=-4 and c2=16.
      double a1 = p2.getY() - p1.getY();
      double b1 = p1.getX() - p2.getX();
      double c1 = p2.getX()*p1.getY() - p1.getX()*p2.getY();

      double a2 = p4.getY() - p3.getY();
      double b2 = p3.getX() - p4.getX();
      double c2 = p4.getX()*p3.getY() - p3.getX()*p4.getY();

      // Continuing the example: denom=-32, numX=-64 and numY=-64, which gives the crossing (2,2).
      double denom = a1*b2 - a2*b1;
      double numX = b1*c2 - b2*c1;
      double numY = a2*c1 - a1*c2;

      intersectionPoint.move2D(numX /denom,numY/denom);
      // There is always exactly one point, because a proper crossing of two straight pieces is
      // unique.
      return new ILcdPoint[] {intersectionPoint};
    }
    return null;
  }

  // Returns  1 if aP is COUNTERCLOCKWISE to aP1->aP2
  //          0 if aP is COLLINEAR with aP1-aP2
  //         -1 if aP is CLOCKWISE to aP1->aP2
  private int orientation(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP) {
    double vax = aP2.getX() - aP1.getX();
    double vay = aP2.getY() - aP1.getY();
    double vbx = aP.getX() - aP2.getX();
    double vby = aP.getY() - aP2.getY();

    return crossSign(vax,vay,vbx,vby);
  }

  private int crossSign(double aX1, double aY1, double aX2, double aY2) {
    // The exact comparison with zero means rounding decides the sign for nearly collinear input.
    double det = aX1*aY2 - aY1*aX2;
    return det > 0 ? 1 : det < 0 ? -1 : 0;
  }
}
