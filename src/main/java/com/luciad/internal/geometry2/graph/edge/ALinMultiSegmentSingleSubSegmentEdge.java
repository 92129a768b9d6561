package com.luciad.internal.geometry2.graph.edge;

import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

/**
 * Deferred implementation of {@code ALinEdge} for which each edge consists of one or more segments and each segment consists of exactly one
 * sub-segment.
 */
public abstract class ALinMultiSegmentSingleSubSegmentEdge extends ALinMultiSegmentEdge {

  public ALinMultiSegmentSingleSubSegmentEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel) {
    super(aCoordinates, aLabel);
  }

  public void initialize() {
    initializeSegments();
    //from this point on, it is safe to ask for the sub-segment types, based on the now enriched fSegments object
    fSegmentBounds = new ILcdBounds[fSegments.length];
    for ( int i = 0 ; i < fSegments.length ; i++ ) {
      fSegmentBounds[i] = fSegments[i].getBounds();
    }
  }

  @Override
  public int getNrSubVertices() {
    // With one sub-segment per segment, the sub-vertices are the edge coordinates themselves, in
    // array order, whatever direction a segment was built in.
    return fCoordinates.length;
  }

  @Override
  public TLinCoordinate getSubVertex(int aIndex) {
    return fCoordinates[aIndex];
  }

  @Override
  public int getSegmentIndex(int aSubSegmentIndex) {
    // Sub-segment and segment numbering coincide.
    return aSubSegmentIndex;
  }

  @Override
  public boolean pointFarFromSubSegment(ILcdPoint aPoint, int aAbsoluteSubSegmentIndex) {
    return pointFarFromSegment(aPoint, aAbsoluteSubSegmentIndex);
  }

  @Override
  public boolean pointFarFromSubSegment(ILcdPoint aPoint, int aSegmentIndex, int aRelativeSubSegmentIndex) {
    // The relative index is ignored, because each segment's only sub-segment has index 0.
    return pointFarFromSegment(aPoint, aSegmentIndex);
  }

  @Override
  public int getNrSubSegments() {
    return fSegmentBounds.length;
  }

  @Override
  public ILcdBounds getSubSegmentBounds(int aSubSegmentIndex) {
    return fSegmentBounds[aSubSegmentIndex];
  }

  @Override
  public ILcdShape getSubSegment(int aSubSegmentIndex) {
    return fSegments[aSubSegmentIndex].getSubSegment(0);
  }

  @Override
  public String getSubSegmentType(int aSubSegmentIndex) {
    return fSegments[aSubSegmentIndex].getSegmentType();
  }

  /**
   * Creates the segments of this edge and stores them in {@code fSegments}.
   */
  protected abstract void initializeSegments();
}
