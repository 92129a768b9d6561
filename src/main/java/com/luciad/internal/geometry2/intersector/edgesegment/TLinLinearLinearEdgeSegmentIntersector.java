/*
 * Decides whether two straight segments cross properly and, if they do, computes their single
 * crossing point. The segments run between consecutive vertices of each edge (getVertex, not
 * sub-vertices). properIntersect uses orientation signs: each segment must have the other's two
 * endpoints strictly on opposite sides. As a result, touching, shared endpoints and collinear
 * overlap all count as no proper intersection. computeProperIntersections reruns that test and
 * only then solves the two line equations. The class keeps no state and does no bounds pre-check.
 */
package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

public class TLinLinearLinearEdgeSegmentIntersector implements ILinSubSegmentIntersector{

  @Override
  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {

    ILcdPoint p1 = aEdge0.getVertex(aSubSegmentIndex0).fPoint;
    ILcdPoint p2 = aEdge0.getVertex(aSubSegmentIndex0 + 1).fPoint;
    ILcdPoint p3 = aEdge1.getVertex(aSubSegmentIndex1).fPoint;
    ILcdPoint p4 = aEdge1.getVertex(aSubSegmentIndex1 + 1).fPoint;

    // Eerste test
    int a1 = orientation(p1,p2,p3);
    int a2 = orientation(p1,p2,p4);
    // Worked example: with p1=(0,0), p2=(2,0), p3=(1,-1) and p4=(1,1), orientation gives -1 for p3
    // (det -2) and 1 for p4 (det 2). The signs differ and neither is zero, so this first test
    // passes.
    if ((a1 > 0 && a2 > 0) || (a1 < 0 && a2 < 0) || a1 == 0 || a2 == 0) {
      return false;
    }

    // Tweede test
    a1 = orientation(p3,p4,p1);
    a2 = orientation(p3,p4,p2);
    // The roles are swapped so that each segment straddles the other's line; one straddle alone
    // would accept a segment that stops short of the other.
    if ((a1 > 0 && a2 > 0) || (a1 < 0 && a2 < 0) || a1 == 0 || a2 == 0) {
      return false;
    }

    return true;
  }

  @Override
  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {

    if(properIntersect(aEdgeIndex0,aEdge0,aSubSegmentIndex0,aEdgeIndex1,aEdge1,aSubSegmentIndex1)){
      ILcdPoint p1 = aEdge0.getVertex(aSubSegmentIndex0).fPoint;
      ILcdPoint p2 = aEdge0.getVertex(aSubSegmentIndex0 + 1).fPoint;
      ILcdPoint p3 = aEdge1.getVertex(aSubSegmentIndex1).fPoint;
      ILcdPoint p4 = aEdge1.getVertex(aSubSegmentIndex1 + 1).fPoint;

      TLcdXYPoint intersectionPoint = new TLcdXYPoint();

      // Each line is written as a*x + b*y + c = 0 through its two endpoints; substituting p1 or p2
      // into the first equation gives exactly 0.
      double a1 = p2.getY() - p1.getY();
      double b1 = p1.getX() - p2.getX();
      double c1 = p2.getX()*p1.getY() - p1.getX()*p2.getY();

      double a2 = p4.getY() - p3.getY();
      double b2 = p3.getX() - p4.getX();
      double c2 = p4.getX()*p3.getY() - p3.getX()*p4.getY();

      // This is Cramer's rule. A passed properIntersect rules out parallel lines, so in exact
      // arithmetic denom is nonzero. For the example above: a1=0, b1=-2, c1=0, a2=2, b2=0, c2=-2,
      // so denom=4, numX=4 and numY=0, which gives the point (1,0).
      double denom = a1*b2 - a2*b1;
      double numX = b1*c2 - b2*c1;
      double numY = a2*c1 - a1*c2;

      intersectionPoint.move2D(numX /denom,numY/denom);
      return new ILcdPoint[] {intersectionPoint};
    }
    return null;
  }

  // Returns  1 if aP is COUNTERCLOCKWISE to aP1->aP2
  //          0 if aP is COLLINEAR with aP1-aP2
  //         -1 if aP is CLOCKWISE to aP1->aP2
  private int orientation(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP) {
    // The cross product of p1->p2 with p2->p has the same sign as that of p1->p2 with p1->p, so
    // measuring from aP2 does not change the result.
    double vax = aP2.getX() - aP1.getX();
    double vay = aP2.getY() - aP1.getY();
    double vbx = aP.getX() - aP2.getX();
    double vby = aP.getY() - aP2.getY();

    return crossSign(vax,vay,vbx,vby);
  }

  private int crossSign(double aX1, double aY1, double aX2, double aY2) {
    // Only an exactly zero determinant counts as collinear; there is no tolerance, so nearly
    // collinear points get a sign of 1 or -1.
    double det = aX1*aY2 - aY1*aX2;
    return det > 0 ? 1 : det < 0 ? -1 : 0;
  }
}
