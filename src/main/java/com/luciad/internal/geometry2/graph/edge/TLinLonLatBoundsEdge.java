/*
 * Traces the outline of lon-lat bounds as alternating parallel and meridian segments, chosen by
 * the coordinate count. It replaces the inherited distance, interpolation and equality tests with
 * rhumb-line versions on the topology util's ellipsoid. The constructor stores the util and bounds
 * before calling initialize(), since initializeSegments() reads the util. Because each segment has
 * one sub-segment, segment and sub-segment indices are the same.
 */
package com.luciad.internal.geometry2.graph.edge;

import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.segment.ALinSegment;
import com.luciad.internal.geometry2.graph.edge.segment.TLinMeridianSegment;
import com.luciad.internal.geometry2.graph.edge.segment.TLinParallelSegment;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Graph edge on the surface of the ellipsoid that follows the outline of lon-lat bounds. The edge consists of segments along parallels and
 * meridians, built from either 5 or 7 coordinates. Distances and interpolated points are computed along rhumb lines.
 */
public class TLinLonLatBoundsEdge extends ALinMultiSegmentSingleSubSegmentEdge {

  private TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;

  public TLinLonLatBoundsEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel, ILcdBounds aBounds, TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil) {
    super(aCoordinates, aLabel);
    fTopologyUtil = aTopologyUtil;
    fBounds = aBounds;
    initialize();
  }

  @Override
  protected void initializeSegments() {
    // Only 5 or 7 coordinates build segments; any other count leaves fSegments as it was before
    // initialize() reads its length. In both cases the last coordinate is never a segment
    // endpoint, because the final meridian closes back to coordinate 0.
    if (fCoordinates.length == 5) {
      fSegments = new ALinSegment[4];

      //segment 0 = first parallel
      fSegments[0] = new TLinParallelSegment(fCoordinates[0], fCoordinates[1], fTopologyUtil.getEllipsoid(), fTopologyUtil);

      //segment 1 = first meridian
      fSegments[1] = new TLinMeridianSegment(new TLinCoordinate[]{fCoordinates[1], fCoordinates[2]}, fTopologyUtil.getEllipsoid(), fTopologyUtil);

      //segment 2 = second parallel, created in reverse order
      fSegments[2] = new TLinParallelSegment(fCoordinates[3], fCoordinates[2], fTopologyUtil.getEllipsoid(), fTopologyUtil);

      //segment 3 = second meridian
      fSegments[3] = new TLinMeridianSegment(new TLinCoordinate[]{fCoordinates[3], fCoordinates[0]}, fTopologyUtil.getEllipsoid(), fTopologyUtil);
    } else if (fCoordinates.length == 7) {
      // The 7-coordinate form splits each parallel at a middle coordinate (1 and 4), which gives 6
      // segments instead of 4.
      fSegments = new ALinSegment[6];

      //segments 0 & 1 = first parallel
      fSegments[0] = new TLinParallelSegment(fCoordinates[0], fCoordinates[1], fTopologyUtil.getEllipsoid(), fTopologyUtil);
      fSegments[1] = new TLinParallelSegment(fCoordinates[1], fCoordinates[2], fTopologyUtil.getEllipsoid(), fTopologyUtil);

      //segment 2 = first meridian
      fSegments[2] = new TLinMeridianSegment(new TLinCoordinate[]{fCoordinates[2], fCoordinates[3]}, fTopologyUtil.getEllipsoid(), fTopologyUtil);

      //segments 3 & 4 = second parallel, created in reverse order
      fSegments[3] = new TLinParallelSegment(fCoordinates[4], fCoordinates[3], fTopologyUtil.getEllipsoid(), fTopologyUtil);
      // Like segment 3, the endpoints are passed in the reverse of edge order: here 5 then 4,
      // while the edge runs from 4 to 5.
      fSegments[4] = new TLinParallelSegment(fCoordinates[5], fCoordinates[4], fTopologyUtil.getEllipsoid(), fTopologyUtil);

      //segment 5 = second meridian
      fSegments[5] = new TLinMeridianSegment(new TLinCoordinate[]{fCoordinates[5], fCoordinates[0]}, fTopologyUtil.getEllipsoid(), fTopologyUtil);
    }
  }

  @Override
  public ILinAdvancedBinaryTopologyUtil getTopologyUtil() {
    return fTopologyUtil;
  }

  @Override
  protected double computeDistance(ILcdPoint aP0, ILcdPoint aP1) {
    return fTopologyUtil.getEllipsoid().rhumblineDistance(aP0, aP1);
  }

  @Override
  protected ILcd2DEditablePoint computePoint(ILcdPoint aP0, ILcdPoint aP1, double aParameter) {
    TLcdLonLatPoint point = new TLcdLonLatPoint();
    // The point lies the fraction aParameter of the rhumb distance from aP0, along the constant
    // azimuth towards aP1: e.g. aParameter 0.25 over a distance of 2000 travels 500 from aP0.
    double distance = fTopologyUtil.getEllipsoid().rhumblineDistance(aP0, aP1);
    double azimuth = fTopologyUtil.getEllipsoid().rhumblineAzimuth2D(aP0, aP1);
    // The result is written into point rather than returned by the ellipsoid call.
    fTopologyUtil.getEllipsoid().rhumblinePointSFCT(aP0, aParameter * distance, azimuth, point);
    return point;
  }

  @Override
  protected boolean equal2DTolerance(ILcdPoint aP1, ILcdPoint aP2) {
    // The comparison is strict, so points exactly one tolerance apart along the rhumb line count
    // as different.
    return fTopologyUtil.getEllipsoid().rhumblineDistance(aP1, aP2) < fTopologyUtil.getTolerance();
  }

}
