package com.luciad.internal.geometry2.graph.edge;

import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.segment.ALinSegment;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * An edge made up of a sequence of segments.
 * The edge has a bounds rectangle for the whole edge, and
 * a bounds rectangle for every segment.
 */
public abstract class ALinMultiSegmentEdge extends ALinEdge {

  // The edge's segments.
  protected ALinSegment[] fSegments;

  // The bounds of the edge.
  protected ILcdBounds fBounds;

  // The bounds for each edge segment.
  protected ILcdBounds[] fSegmentBounds;

  /**
   * fSegments, fBounds and fSegmentBounds are left null here; subclasses must fill them before any
   * lookup.
   */
  protected ALinMultiSegmentEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel) {
    super(aCoordinates, aLabel);
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  public ILcdBounds getSegmentBounds(int aIndex) {
    return fSegmentBounds[aIndex];
  }

  @Override
  public boolean pointFarFromSegment(ILcdPoint aPoint, int aSegmentIndex) {
    // The far test is delegated to the segment itself.
    return fSegments[aSegmentIndex].pointFarFromSegment(aPoint);
  }
}
