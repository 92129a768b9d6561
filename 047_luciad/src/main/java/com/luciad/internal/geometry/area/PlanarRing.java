/*
 * Builds a ring whose boundary is a chain of straight planar segments between consecutive
 * vertices. The caller supplies the bounds, and planarOps serves every distance, interpolation and
 * coincidence test.
 */
package com.luciad.internal.geometry.area;

import com.luciad.internal.shape.operations.PlanarShapeOperations;
import com.luciad.internal.shape.operations.ShapeOperations;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.edge.EdgeBase;
import com.luciad.internal.edge.PlanarSegment;
import com.luciad.shape.ILcdBounds;

/**
 * <code>PlanarRing</code> is a shape whose edges are planar segments.
 *
 */
public class PlanarRing
  extends SegmentRing{

  /**
   * The operations for the ring's path style.
   */
  private PlanarShapeOperations planarOps;

  /**
   * Create a planar ring.
   */
  public PlanarRing(SortablePoint[] vertices, NodeArray nodes, ILcdBounds bounds,
                    PlanarShapeOperations planarOps){

    super(vertices, nodes);

    this.planarOps = planarOps;

    this.fBounds = bounds;

    // initialize calls buildParts and then records each part's bounds, so planarOps must be
    // assigned first.
    initialize();
  }

  @Override
  protected void buildParts(){

    // n vertices give n - 1 parts; an empty vertex array makes the length -1, and the allocation
    // throws.
    parts = new EdgeBase[vertices.length - 1];

    for (int i = 0; i < parts.length; i++)
      parts[i] = new PlanarSegment(new SortablePoint[]{vertices[i],
                                    vertices[i + 1]}, planarOps);
  }

  @Override
  public ShapeOperations operations(){
    return planarOps;
  }
}
