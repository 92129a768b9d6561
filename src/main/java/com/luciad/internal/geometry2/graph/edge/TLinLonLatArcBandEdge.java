package com.luciad.internal.geometry2.graph.edge;

import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.segment.ALinSegment;
import com.luciad.internal.geometry2.graph.edge.segment.TLinGeodesicSegment;
import com.luciad.internal.geometry2.graph.edge.segment.TLinLonLatArcSegment;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatArc;

/**
 * Graph edge on the surface of the ellipsoid that follows the outline of an arc band through four coordinates. The edge consists of two
 * geodesic line segments, interspersed by two ellipsoidal arc segments: the outer arc and the inner arc. The inner arc is traversed in the
 * opposite direction of the outer arc.
 */
public class TLinLonLatArcBandEdge extends ALinMultiSegmentMultiSubSegmentEdge {

  private ILcdArcBand fArcBand;
  private TLinEllipsoidalAdvancedBinaryTopologyUtil fTopologyUtil;

  public TLinLonLatArcBandEdge(ILcdArcBand aArcBand, TLinCoordinate[] aCoordinates, TLinLabel aLabel,
                               TLinEllipsoidalAdvancedBinaryTopologyUtil aTopologyUtil) throws CloneNotSupportedException {
    super(aCoordinates, aLabel);
    fArcBand = aArcBand;
    fTopologyUtil = aTopologyUtil;
    // A bounds object from the arc band that is not an ILcd2DEditableBounds makes this cast throw
    // ClassCastException.
    fBounds = (ILcd2DEditableBounds) fArcBand.getBounds();
    // Runs last, because initializeSegments reads both fArcBand and fTopologyUtil.
    initialize();
  }

  @Override
  protected void initializeSegments() throws CloneNotSupportedException {
    // Expects exactly four coordinates; the segments form a closed loop 0, 1, 2, 3 and back to 0.
    fSegments = new ALinSegment[4];

    //segment 0 = first geodesic line
    fSegments[0] = new TLinGeodesicSegment(new TLinCoordinate[]{fCoordinates[0], fCoordinates[1]}, fTopologyUtil.getEllipsoid(), fTopologyUtil);

    //segment 1 = outer arc
    TLcdLonLatArc outerArc = new TLcdLonLatArc(fArcBand.getCenter(), fArcBand.getMaxRadius(), fArcBand.getMaxRadius(), 0, fArcBand.getStartAngle(), fArcBand.getArcAngle(), fTopologyUtil.getEllipsoid());
    // The outer arc above has both axes equal to the maximum radius and rotation 0, so it is
    // circular; the inner arc below does the same with the minimum radius.
    fSegments[1] = new TLinLonLatArcSegment(outerArc, new TLinCoordinate[]{fCoordinates[1], fCoordinates[2]}, fTopologyUtil);

    //segment 2 = second geodesic line
    fSegments[2] = new TLinGeodesicSegment(new TLinCoordinate[]{fCoordinates[2], fCoordinates[3]}, fTopologyUtil.getEllipsoid(), fTopologyUtil);

    //segment 3 = inner arc - starts at the end angle and runs backwards, hence the negated arc angle
    TLcdLonLatArc innerArc = new TLcdLonLatArc(fArcBand.getCenter(), fArcBand.getMinRadius(), fArcBand.getMinRadius(), 0, fArcBand.getStartAngle() + fArcBand.getArcAngle(), -fArcBand.getArcAngle(), fTopologyUtil.getEllipsoid());
    // Example: start angle 30 and arc angle 60 give an inner arc that starts at 90 and sweeps -60,
    // ending back at the start angle 30.
    fSegments[3] = new TLinLonLatArcSegment(innerArc, new TLinCoordinate[]{fCoordinates[3], fCoordinates[0]}, fTopologyUtil);
  }

  @Override
  public ILinAdvancedBinaryTopologyUtil getTopologyUtil() {
    return fTopologyUtil;
  }
}
