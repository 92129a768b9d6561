package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidRhumblineUtil;
import com.luciad.internal.geometry2.graph.edge.ALinEdge;
import com.luciad.internal.geometry2.util.TLinBoundsComputer;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Intersection algorithm for geodesic and rhumb segments.
 *
 */
public class TLinGeodesicRhumbSubSegmentIntersector extends ALinSubSegmentIntersector {
  
  TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;
  ILcdEllipsoid fEllipsoid;
  
  /**
   * Create a new TLinGeodesicRhumbSubSegmentIntersector for the given topology util object.
   * @param aTopologyUtil a topology util object providing the ellipsoid to compute on.
   * @param aBoundsComputer the bounds computer used by this class to compute the extended bounds. 
   * The extended bounds must be large enough to detect the intersections the algorithm can't detect robustly.
   */
  public TLinGeodesicRhumbSubSegmentIntersector(TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil, TLinBoundsComputer aBoundsComputer) {
    super(aBoundsComputer);
    fTopologyUtil = aTopologyUtil;
    fEllipsoid = fTopologyUtil.getEllipsoid();
  }
  
  @Override
  public boolean properIntersect(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {

    // Bounds prefilter that avoids the ellipsoidal computation for sub-segments that cannot meet.
    // computeProperIntersections does not apply it.
    if (!aEdge0.getSubSegmentBounds(aSubSegmentIndex0).interacts2D(aEdge1.getSubSegmentBounds(aSubSegmentIndex1))) {
      return false;
    }
    
    ILcdPoint p1 = aEdge0.getSubVertex(aSubSegmentIndex0).fPoint;
    ILcdPoint p2 = aEdge0.getSubVertex(aSubSegmentIndex0 + 1).fPoint;
    ILcdPoint p3 = aEdge1.getSubVertex(aSubSegmentIndex1).fPoint;
    ILcdPoint p4 = aEdge1.getSubVertex(aSubSegmentIndex1 + 1).fPoint;
    
    return (TLcdEllipsoidRhumblineUtil.intersectsGeodesicRhumbline(fEllipsoid, p1, p2, p3, p4));
  }

  @Override
  public ILcdPoint[] computeProperIntersections(int aEdgeIndex0, ALinEdge aEdge0, int aSubSegmentIndex0, int aEdgeIndex1, ALinEdge aEdge1, int aSubSegmentIndex1) {

    ILcdPoint p1 = aEdge0.getSubVertex(aSubSegmentIndex0).fPoint;
    ILcdPoint p2 = aEdge0.getSubVertex(aSubSegmentIndex0 + 1).fPoint;
    ILcdPoint p3 = aEdge1.getSubVertex(aSubSegmentIndex1).fPoint;
    ILcdPoint p4 = aEdge1.getSubVertex(aSubSegmentIndex1 + 1).fPoint;

    // Fresh output points are created on every call. The util fills the first entries and returns
    // how many it filled.
    ILcd2DEditablePoint pointSFCT[] = new ILcd2DEditablePoint[] {new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint()};
    
    int nbIntersectionPoints = TLcdEllipsoidRhumblineUtil.intersectionGeodesicRhumblineSFCT(p1, p2, p3, p4, fEllipsoid, pointSFCT);
    // Returns null rather than an empty array when no intersection is found, including for a
    // negative count.
    if (nbIntersectionPoints <= 0) {
      return null;
    }

    ILcdPoint[] result = new ILcdPoint[nbIntersectionPoints];
    for (int i = 0; i < nbIntersectionPoints; i++) {
      // The returned points are the output objects themselves. This is safe to share because they
      // are created anew for each call.
      result[i] = pointSFCT[i];
    }

    return result;
  }

}
