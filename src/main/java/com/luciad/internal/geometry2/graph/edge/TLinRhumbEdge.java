/*
 * Models a graph edge whose consecutive coordinates are joined by rhumb lines on the ellipsoid
 * held by the supplied ellipsoidal topology utility. Segment building, distance, interpolated
 * points and the 2D equality test all ask that same ellipsoid for rhumb-line results, so segments
 * and derived points agree with one another.
 */
package com.luciad.internal.geometry2.graph.edge;

import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.segment.ALinSegment;
import com.luciad.internal.geometry2.graph.edge.segment.TLinRhumbSegment;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

public class TLinRhumbEdge extends ALinMultiSegmentSingleSubSegmentEdge {

  private TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;

  public TLinRhumbEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel, ILcdBounds aBounds, TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil) {
    super(aCoordinates, aLabel);

    // Assigned before initialize() because initializeSegments dereferences fTopologyUtil and would
    // fail if it were still null.
    fTopologyUtil = aTopologyUtil;
    fBounds = aBounds;

    initialize();
  }

  protected void initializeSegments() {
    // One segment per pair of neighbouring coordinates: 4 coordinates give 3 segments, 1
    // coordinate gives an empty array, and 0 coordinates give length -1, which throws
    // NegativeArraySizeException.
    fSegments = new ALinSegment[fCoordinates.length - 1];

    for (int i = 0; i < fSegments.length; i++) {
      // Neighbouring segments share the same TLinCoordinate object at their common vertex.
      fSegments[i] = new TLinRhumbSegment(
              new TLinCoordinate[]{fCoordinates[i], fCoordinates[i + 1]},
              fTopologyUtil.getEllipsoid(), fTopologyUtil);
    }
  }

  public ILinAdvancedBinaryTopologyUtil getTopologyUtil() {
    return fTopologyUtil;
  }

  protected double computeDistance(ILcdPoint aP0, ILcdPoint aP1) {
    return fTopologyUtil.getEllipsoid().rhumblineDistance(aP0, aP1);
  }

  /**
   * Walks aParameter times the rhumb length from aP0 along the constant azimuth toward aP1; for a
   * length of 1000 and aParameter 0.25 the point lies 250 from aP0.
   */
  protected ILcd2DEditablePoint computePoint(ILcdPoint aP0, ILcdPoint aP1, double aParameter) {
    TLcdLonLatPoint subVertex = new TLcdLonLatPoint();
    double edgeLength = fTopologyUtil.getEllipsoid().rhumblineDistance(aP0, aP1);
    double azimuth = fTopologyUtil.getEllipsoid().rhumblineAzimuth2D(aP0, aP1);
    fTopologyUtil.getEllipsoid().rhumblinePointSFCT(aP0, aParameter * edgeLength, azimuth, subVertex);

    return subVertex;
  }

  /**
   * The comparison is strict, so points exactly one tolerance apart count as distinct.
   */
  protected boolean equal2DTolerance(ILcdPoint aP1, ILcdPoint aP2) {
    return fTopologyUtil.getEllipsoid().rhumblineDistance(aP1, aP2) < fTopologyUtil.getTolerance();
  }
}
