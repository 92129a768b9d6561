/*
 * Builds a ring whose boundary is a chain of geodesic segments on the ellipsoid of the given
 * operations, one part per pair of consecutive vertices. The caller supplies the bounds, which are
 * not computed from the parts.
 */
package com.luciad.internal.geometry.area;

import com.luciad.internal.shape.operations.GeodesicShapeOperations;
import com.luciad.internal.shape.operations.ShapeOperations;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.edge.EdgeBase;
import com.luciad.internal.edge.GeodesicSegment;
import com.luciad.shape.ILcdBounds;

/**
 * <code>GeodesicRing</code> is an area bounded by geodesic segments.
 *
 */
public class GeodesicRing
  extends SegmentRing{

  /**
   * The operations for the ring's geography.
   */
  private GeodesicShapeOperations ellipsoidOps;

  /**
   * Create a geodesic ring.
   */
  public GeodesicRing(SortablePoint[] vertices, NodeArray nodes, ILcdBounds bounds,
                      GeodesicShapeOperations elliposidOps){

    super(vertices, nodes);

    this.ellipsoidOps = elliposidOps;

    this.fBounds = bounds;

    // Runs last because buildParts needs ellipsoidOps.
    initialize();
  }

  @Override
  protected void buildParts(){

    // Five vertices give four parts, [0,1] through [3,4]; the loop never joins the last vertex
    // back to the first.
    parts = new EdgeBase[vertices.length - 1];

    for (int i = 0; i < parts.length; i++)
      parts[i] = new GeodesicSegment(new SortablePoint[]{vertices[i],
                                      vertices[i + 1]},
                                     ellipsoidOps.getEllipsoid(), ellipsoidOps);
  }

  @Override
  public ShapeOperations operations(){
    return ellipsoidOps;
  }

}
