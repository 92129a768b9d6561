package com.luciad.internal.geometry2.graph.edge;

import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * Deferred implementation of {@code ALinEdge} for which each edge consists of one or more segments, but each segment consists of one or
 * more sub-segments.
 */
public abstract class ALinMultiSegmentMultiSubSegmentEdge extends ALinMultiSegmentEdge {

  /**
   * Index of each segment's first sub-segment in the edge-wide numbering; with sub-segment counts
   * 1, 3 and 1 this is {0, 1, 4}.
   */
  protected int[] fStartSubSegmentIndex;
  /**
   * Owning segment of each edge-wide sub-segment; for the same counts this is {0, 1, 1, 1, 2}.
   */
  private int[] segmentIndices;
  protected TLinCoordinate[] fSubCoordinates;
  protected ILcdBounds[] fSubSegmentBounds;

  public ALinMultiSegmentMultiSubSegmentEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel) {
    super(aCoordinates, aLabel);
  }

  /**
   * Must run after the subclass has set the fields its initializeSegments reads, because every
   * other method here uses the arrays built below. Needs at least one segment: with none, the last
   * step indexes -1.
   */
  public void initialize() throws CloneNotSupportedException {
    initializeSegments();
    //from this point on, it is safe to ask for the sub-segment types, based on the now enriched fSegments object
    fSegmentBounds = new ILcdBounds[fSegments.length];
    fStartSubSegmentIndex = new int[fSegments.length];

    //determine the number of sub-segments that make up this edge
    int nrSubSegments = 0;
    for ( int i = 0 ; i < fSegments.length ; i++ ) {
      fSegmentBounds[i] = fSegments[i].getBounds();
      nrSubSegments += fSegments[i].getNrSubSegments();
    }

    //cache the index of the segment each sub-segment belongs to
    segmentIndices = new int[nrSubSegments];

    //copy the sub vertices into a new structure that will be returned by getSubVertex(int)
    fSubCoordinates = new TLinCoordinate[nrSubSegments + 1];
    // Every bounds stored here must be an ILcd2DEditableBounds, otherwise the store throws
    // ArrayStoreException.
    fSubSegmentBounds = new ILcd2DEditableBounds[nrSubSegments];
    int count = 0;
    for ( int i = 0 ; i < fSegments.length ; i++ ) {
      fStartSubSegmentIndex[i] = count;
      nrSubSegments = fSegments[i].getNrSubSegments();
      for ( int j = 0 ; j < nrSubSegments ; j++ ) {
        segmentIndices[count] = i;
        // Only each sub-segment's start vertex is copied, so a vertex shared by adjacent segments
        // appears once: 5 sub-segments give 6 sub-vertices.
        fSubCoordinates[count] = fSegments[i].getSubVertex(j);
        fSubSegmentBounds[count] = fSegments[i].getSubSegmentBounds(j);
        count++;
      }
    }
    // nrSubSegments still holds the last segment's count from the loop, so this is that segment's
    // end vertex.
    fSubCoordinates[count] = fSegments[fSegments.length - 1].getSubVertex(nrSubSegments);
  }

  @Override
  public int getNrSubVertices() {
    return fSubCoordinates.length;
  }

  @Override
  public TLinCoordinate getSubVertex(int aIndex) {
    return fSubCoordinates[aIndex];
  }

  @Override
  public int getSegmentIndex(int aSubSegmentIndex) {
    return segmentIndices[aSubSegmentIndex];
  }

  @Override
  public boolean pointFarFromSubSegment(ILcdPoint aPoint, int aAbsoluteSubSegmentIndex) {
    int edgeSegmentIndex = getSegmentIndex(aAbsoluteSubSegmentIndex);
    // Example: absolute index 3 with start indices {0, 1, 4} lies in segment 1 at relative index 3
    // - 1 = 2.
    int relativeSubSegmentIndex = aAbsoluteSubSegmentIndex - fStartSubSegmentIndex[edgeSegmentIndex];
    return pointFarFromSubSegment(aPoint, edgeSegmentIndex, relativeSubSegmentIndex);
  }

  @Override
  public boolean pointFarFromSubSegment(ILcdPoint aPoint, int aSegmentIndex, int aRelativeSubSegmentIndex) {
    return fSegments[aSegmentIndex].pointFarFromSubSegment(aPoint, aRelativeSubSegmentIndex);
  }

  @Override
  public int getNrSubSegments() {
    return fSubSegmentBounds.length;
  }

  @Override
  public ILcdBounds getSubSegmentBounds(int aSubSegmentIndex) {
    return fSubSegmentBounds[aSubSegmentIndex];
  }

  @Override
  public ILcdShape getSubSegment(int aSubSegmentIndex) {
    int segmentIndex = getSegmentIndex(aSubSegmentIndex);
    int relativeSubSegmentIndex = aSubSegmentIndex - fStartSubSegmentIndex[segmentIndex];
    return fSegments[segmentIndex].getSubSegment(relativeSubSegmentIndex);
  }

  @Override
  public String getSubSegmentType(int aSubSegmentIndex) {
    return fSegments[getSegmentIndex(aSubSegmentIndex)].getSegmentType();
  }

  /**
   * Creates the segments of this edge and stores them in {@code fSegments}.
   */
  protected abstract void initializeSegments() throws CloneNotSupportedException;

}
