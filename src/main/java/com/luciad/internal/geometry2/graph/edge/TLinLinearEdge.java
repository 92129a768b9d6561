/*
 * Builds a Cartesian edge as one straight segment per pair of consecutive coordinates. The
 * inherited initialize() then caches each segment's bounds for the sub-segment queries. The
 * Cartesian topology util is handed to every segment and returned by getTopologyUtil().
 */
package com.luciad.internal.geometry2.graph.edge;

import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.segment.ALinSegment;
import com.luciad.internal.geometry2.graph.edge.segment.TLinLinearSegment;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinCartesianAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdBounds;

/**
 * Graph edge in a Cartesian coordinate reference system. The edge is created as a sequence of straight line segments between consecutive
 * coordinates.
 */
public class TLinLinearEdge extends ALinMultiSegmentSingleSubSegmentEdge {

  private TLinCartesianAdvancedBinaryTopologyUtil fTopologyUtil;

  public TLinLinearEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel, ILcdBounds aBounds, TLinCartesianAdvancedBinaryTopologyUtil aTopologyUtil) {
    super(aCoordinates, aLabel);
    fTopologyUtil = aTopologyUtil;
    fBounds = aBounds;
    // Called last so that initializeSegments() sees the topology util just stored.
    initialize();
  }

  @Override
  protected void initializeSegments() {
    fSegments = new ALinSegment[fCoordinates.length - 1];
    for ( int i = 0 ; i < fSegments.length ; i++ ) {
      // Segment i shares coordinate i + 1 with segment i + 1, so consecutive segments meet end to
      // start.
      fSegments[i] = new TLinLinearSegment(new TLinCoordinate[]{fCoordinates[i], fCoordinates[i + 1]}, fTopologyUtil);
    }
  }

  @Override
  public ILinAdvancedBinaryTopologyUtil getTopologyUtil() {
    return fTopologyUtil;
  }
}
