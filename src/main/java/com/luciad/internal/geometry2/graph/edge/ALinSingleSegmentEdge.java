/*
 * Adapts one segment to the edge interface: every geometric query is forwarded to fSegment, and
 * the edge-level segment index is collapsed because only index 0 can exist. Sub-segment indices
 * are therefore the segment's own indices, so absolute and relative sub-segment numbering
 * coincide. Subclasses must assign fSegment before any query, or each method fails with a
 * NullPointerException.
 */
package com.luciad.internal.geometry2.graph.edge;

import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.graph.edge.segment.ALinSegment;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

/**
 * Deferred implementation representing edges which consist of exactly one segment.
 * <p/>
 * The geometric operations of the edge are delegated to that segment, an {@code ALinSegment} which subclasses have to store in
 * {@code fSegment}.
 */
public abstract class ALinSingleSegmentEdge extends ALinEdge {

  /**
   * Set by the subclass constructor and read by every query below.
   */
  protected ALinSegment fSegment;

  public ALinSingleSegmentEdge(TLinCoordinate[] aCoordinates, TLinLabel aLabel) {
    super(aCoordinates, aLabel);
  }

  @Override
  public ILcdBounds getBounds() {
    return fSegment.getBounds();
  }

  @Override
  public ILcdBounds getSegmentBounds(int aSegmentIndex) {
    // The segment index is ignored, because the single segment's bounds are the whole edge's
    // bounds.
    return getBounds();
  }

  @Override
  public int getNrSubVertices() {
    // There is one more vertex than sub-segments, since neighbouring sub-segments share endpoints:
    // e.g. 3 sub-segments have 4 sub-vertices.
    return fSegment.getNrSubSegments() + 1;
  }

  @Override
  public TLinCoordinate getSubVertex(int aIndex) {
    return fSegment.getSubVertex(aIndex);
  }

  @Override
  public int getSegmentIndex(int aSubSegmentIndex) {
    return 0;
  }

  @Override
  public boolean pointFarFromSubSegment(ILcdPoint aPoint, int aAbsoluteSubSegmentIndex) {
    return fSegment.pointFarFromSubSegment(aPoint, aAbsoluteSubSegmentIndex);
  }

  @Override
  public boolean pointFarFromSubSegment(ILcdPoint aPoint, int aSegmentIndex, int aRelativeSubSegmentIndex) {
    // aSegmentIndex can only be 0 here, so only the relative index matters.
    return pointFarFromSubSegment(aPoint, aRelativeSubSegmentIndex);
  }

  @Override
  public boolean pointFarFromSegment(ILcdPoint aPoint, int aSegmentIndex) {
    return fSegment.pointFarFromSegment(aPoint);
  }

  @Override
  public int getNrSubSegments() {
    return fSegment.getNrSubSegments();
  }

  @Override
  public ILcdShape getSubSegment(int aSubSegmentIndex) {
    return fSegment.getSubSegment(aSubSegmentIndex);
  }

  @Override
  public ILcdBounds getSubSegmentBounds(int aSubSegmentIndex) {
    return fSegment.getSubSegmentBounds(aSubSegmentIndex);
  }

  @Override
  public String getSubSegmentType(int aSubSegmentIndex) {
    return fSegment.getSegmentType();
  }

}
