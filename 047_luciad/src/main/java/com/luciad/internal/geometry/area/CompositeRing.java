package com.luciad.internal.geometry.area;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.edge.EdgeBase;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * Base class for multiple-part areas.  Inside tests and part bounds are
 * taken from the parts.  Vertices and segments must be defined by
 * subclasses.
 *
 */
public abstract class CompositeRing
  extends RingBase{

  /**
   * The parts of the ring.
   */
  protected EdgeBase[] parts;

  /**
   * The bounds of the ring.
   */
  protected ILcdBounds fBounds;

  /**
   * The bounds of the parts.
   */
  protected ILcdBounds[] partBounds;

  /**
   * The constructor leaves parts, fBounds and partBounds null. Subclasses must set them before any
   * query.
   */
  protected CompositeRing(SortablePoint[] vertices, NodeArray nodes){
    super(vertices, nodes);
  }

  /**
   * Get the bounds of the ring.
   */
  @Override
  public ILcdBounds getBounds(){

    // Returns the bounds the subclass supplied, not bounds computed from the parts.
    return fBounds;
  }

  /**
   * Get the i-th part bounds for visiting parts.
   */
  @Override
  public ILcdBounds partBoundsAt(int index){
    return partBounds[index];
  }

  /**
   * Determine if a point is inside a part.
   */
  @Override
  public boolean isInside(ILcdPoint pnt, int index){

    // Here the index is a part index, not a flat segment index.
    return parts[index].containsPoint(pnt);
  }

}
