/*
 * Turns a Cartesian arc band into one edge of four segments traced as a loop: a straight side from
 * coordinate 0 to 1, the outer arc, a straight side from coordinate 2 to 3, and the inner arc run
 * backwards. The edge bounds are the band's own bounds, and the coordinates array needs at least
 * four entries.
 */
package com.luciad.internal.geometry2.graph.edge;

import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.segment.ALinSegment;
import com.luciad.internal.geometry2.graph.edge.segment.TLinLinearSegment;
import com.luciad.internal.geometry2.graph.edge.segment.TLinXYArcSegment;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinCartesianAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYArc;

public class TLinXYArcBandEdge extends ALinMultiSegmentMultiSubSegmentEdge {

  private ILcdArcBand fArcBand;
  private TLinCartesianAdvancedBinaryTopologyUtil fTopologyUtil;

  public TLinXYArcBandEdge(ILcdArcBand aArcBand, TLinCoordinate[] aCoordinates, TLinLabel aLabel, TLinCartesianAdvancedBinaryTopologyUtil aTopologyUtil)
          throws CloneNotSupportedException {
    super(aCoordinates, aLabel);

    fArcBand = aArcBand;
    fTopologyUtil = aTopologyUtil;
    fBounds = fArcBand.getBounds();

    initialize();
  }

  protected void initializeSegments() throws CloneNotSupportedException {
    // Always exactly four segments; the coordinates only feed the two straight sides, while both
    // arcs take their geometry straight from the band.
    fSegments = new ALinSegment[4];
    fSegments[0] = new TLinLinearSegment(new TLinCoordinate[]{fCoordinates[0], fCoordinates[1]}, fTopologyUtil);
    // A circular arc of maximum radius (both axes equal, no rotation) sweeping in the band's own
    // direction; the center cast throws ClassCastException unless it is an ILcd2DEditablePoint.
    TLcdXYArc outerArc = new TLcdXYArc(
            (ILcd2DEditablePoint) fArcBand.getCenter(), fArcBand.getMaxRadius(), fArcBand.getMaxRadius(), 0d, fArcBand.getStartAngle(), fArcBand.getArcAngle()
    );
    fSegments[1] = new TLinXYArcSegment(outerArc, fTopologyUtil);
    fSegments[2] = new TLinLinearSegment(new TLinCoordinate[]{fCoordinates[2], fCoordinates[3]}, fTopologyUtil);
    // Starts at the band's end angle and sweeps the negated angle back to its start, e.g. start 30
    // and arc 90 give an outer arc 30 to 120 and an inner arc 120 to 30, closing the loop.
    TLcdXYArc innerArc = new TLcdXYArc(
            (ILcd2DEditablePoint) fArcBand.getCenter(), fArcBand.getMinRadius(), fArcBand.getMinRadius(), 0d, fArcBand.getStartAngle() + fArcBand.getArcAngle(), -fArcBand.getArcAngle()
    );
    fSegments[3] = new TLinXYArcSegment(innerArc, fTopologyUtil);
  }

  public ILinAdvancedBinaryTopologyUtil getTopologyUtil() {
    return fTopologyUtil;
  }
}
