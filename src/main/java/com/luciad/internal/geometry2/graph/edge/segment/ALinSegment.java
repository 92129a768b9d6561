/*
 * Contract for one segment of a graph edge: overall and per-piece bounds, the sub-vertices
 * splitting it, the sub-segment shapes, far-from tests against a tolerance, and a type label.
 */
package com.luciad.internal.geometry2.graph.edge.segment;

import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

public abstract class ALinSegment {

  public abstract ILcdBounds getBounds();

  public abstract ILcdBounds[] getSubSegmentBounds();

  public abstract ILcdBounds getSubSegmentBounds(int aSubSegmentIndex);

  public abstract TLinCoordinate[] getSubVertices();

  public abstract TLinCoordinate getSubVertex(int aSubVertexIndex);

  public abstract int getNrSubSegments();

  public abstract ILcdShape getSubSegment(int aSubSegmentIndex);

  /**
   * The implementations here answer true when the point's distance to the segment exceeds the
   * topology utility's tolerance.
   */
  public abstract boolean pointFarFromSegment(ILcdPoint aPoint);

  public abstract boolean pointFarFromSubSegment(ILcdPoint aPoint, int aSegmentIndex);

  public abstract String getSegmentType();
}
