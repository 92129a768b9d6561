package com.luciad.internal.geometry.area;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.shape.ILcdArc;

/**
 * Single-part ring that also keeps its source shape, so a subclass can build its edge from that
 * shape after this constructor returns.
 */
public abstract class ShapeRingBase
  extends SinglePartRing{

  /**
   * The Shape from which this ring is created.
   */
  protected ILcdArc shape;

  /**
   * Initialize this ring.
   * @param vertices the vertices of the ring.
   * @param nodes the node array of the ring.
   * @param shape the shape from which this ring is created.
   */
  public ShapeRingBase(SortablePoint[] vertices, NodeArray nodes, ILcdArc shape){
    super(vertices, nodes);
    // The shape is stored as given; this class never reads it.
    this.shape = shape;
  }

}
