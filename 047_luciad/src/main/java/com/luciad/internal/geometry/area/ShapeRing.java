package com.luciad.internal.geometry.area;

import com.luciad.internal.shape.operations.GeodesicShapeOperations;
import com.luciad.internal.shape.operations.ShapeOperations;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.edge.CurvedSegment;
import com.luciad.shape.ILcdArc;

/**
 * <code>ShapeRing</code> is a ring bounded by a single curved edge that
 * follows a shape.
 *
 */
public class ShapeRing
  extends ShapeRingBase{

  /**
   * The operations for the ring's geography.
   */
  private GeodesicShapeOperations ellipsoidOps;

  /**
   * Create a Shape ring.
   */
  public ShapeRing(ILcdArc shape, SortablePoint[] vertices, NodeArray nodes,
                   GeodesicShapeOperations ellipsoidOps)
      throws CloneNotSupportedException{
    // ellipsoidOps must be assigned before the edge is built below.
    super(vertices, nodes, shape);

    this.ellipsoidOps = ellipsoidOps;

    // The whole vertex array becomes one curved edge that follows the shape ShapeRingBase stored.
    part = new CurvedSegment(this.shape, this.vertices, this.ellipsoidOps);
  }

  @Override
  public ShapeOperations operations(){
    return ellipsoidOps;
  }
}
