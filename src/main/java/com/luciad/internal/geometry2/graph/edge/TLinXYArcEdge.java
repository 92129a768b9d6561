/*
 * Wraps one Cartesian arc as a graph edge backed by a single arc segment that measures with the
 * supplied Cartesian topology utility.
 */
package com.luciad.internal.geometry2.graph.edge;

import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.segment.TLinXYArcSegment;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinCartesianAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdArc;

public class TLinXYArcEdge extends ALinArcEdge {

  private TLinCartesianAdvancedBinaryTopologyUtil fTopologyUtil;

  public TLinXYArcEdge(ILcdArc aArc, TLinCoordinate[] aCoordinates, TLinLabel aLabel, TLinCartesianAdvancedBinaryTopologyUtil aTopologyUtil) throws CloneNotSupportedException {
    super(aCoordinates, aLabel, aArc);

    fTopologyUtil = aTopologyUtil;
    // Built after fTopologyUtil is assigned because the segment receives it; fArc comes from the
    // superclass constructor.
    fSegment = new TLinXYArcSegment(fArc, fTopologyUtil);
  }

  public ILinAdvancedBinaryTopologyUtil getTopologyUtil() {
    return fTopologyUtil;
  }
}
