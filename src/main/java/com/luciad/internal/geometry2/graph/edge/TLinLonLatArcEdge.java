package com.luciad.internal.geometry2.graph.edge;

import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.segment.TLinLonLatArcSegment;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdArc;

/**
 * Graph edge that spans between two coordinates on the surface of the ellipsoid. The edge follows the path of a given ellipsoidal arc.
 */
public class TLinLonLatArcEdge extends ALinArcEdge {

  private TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;

  public TLinLonLatArcEdge(ILcdArc aArc, TLinCoordinate[] aCoordinates, TLinLabel aLabel, TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil) throws CloneNotSupportedException {
    super(aCoordinates, aLabel, aArc);
    fTopologyUtil = aTopologyUtil;
    // Built after fTopologyUtil is assigned, because the segment takes it; until then fSegment is
    // unset and the inherited methods cannot be used.
    fSegment = new TLinLonLatArcSegment(fArc, fCoordinates, fTopologyUtil);
  }

  @Override
  public ILinAdvancedBinaryTopologyUtil getTopologyUtil() {
    return fTopologyUtil;
  }
}
