/*
 * Builds an edge on the ellipsoid by joining each consecutive pair of coordinates with its own
 * geodesic segment. The inherited initialize() then derives the per-segment bounds. The topology
 * util supplies the ellipsoid for every segment and is also what getTopologyUtil() returns.
 */
package com.luciad.internal.geometry2.graph.edge;

import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.segment.ALinSegment;
import com.luciad.internal.geometry2.graph.edge.segment.TLinGeodesicSegment;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdBounds;

/**
 * Graph edge on the surface of the ellipsoid. Each pair of consecutive coordinates is connected by a geodesic segment, the shortest
 * possible path between the two coordinates.
 */
public class TLinGeodesicEdge extends ALinMultiSegmentSingleSubSegmentEdge {

  private TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;

  public TLinGeodesicEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel, ILcdBounds aBounds, TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil) {
    super(aCoordinates, aLabel);
    fTopologyUtil = aTopologyUtil;
    fBounds = aBounds;
    // Must run after fTopologyUtil is assigned, because initializeSegments() reads it.
    initialize();
  }

  @Override
  protected void initializeSegments() {
    // n coordinates give n - 1 segments, e.g. 4 coordinates yield 3; an empty array makes the size
    // negative and throws.
    fSegments = new ALinSegment[fCoordinates.length - 1];
    for ( int i = 0 ; i < fSegments.length ; i++ ) {
      fSegments[i] = new TLinGeodesicSegment(new TLinCoordinate[]{fCoordinates[i], fCoordinates[i + 1]}, fTopologyUtil.getEllipsoid(), fTopologyUtil);
    }
  }

  @Override
  public ILinAdvancedBinaryTopologyUtil getTopologyUtil() {
    return fTopologyUtil;
  }

}
