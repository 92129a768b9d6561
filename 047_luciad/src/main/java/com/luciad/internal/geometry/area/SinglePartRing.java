package com.luciad.internal.geometry.area;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.edge.EdgeBase;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

/**
 * <code>SinglePartRing</code> is the base class for areas which use a single
 * edge as their boundary.  It delegates queries to this edge.
 *
 */
public abstract class SinglePartRing
  extends RingBase{

  /**
   * The edge of the ring, for area computations.
   */
  protected EdgeBase part;

  /**
   * part stays null until a subclass sets it, and every query delegates to it.
   */
  public SinglePartRing(SortablePoint[] vertices, NodeArray nodes){
    super(vertices, nodes);
  }

  /**
   * Get the bounds of the ring.
   */
  @Override
  public ILcdBounds getBounds(){

    return part.getBounds();
  }

  /**
   * Get the i-th part bounds for visiting parts.
   */
  @Override
  public ILcdBounds partBoundsAt(int index){

    // There is only one part, so the index is ignored and the whole-ring bounds are returned.
    return getBounds();
  }

  /**
   * Get the number of vertices for visiting all parts.
   */
  @Override
  public int flatVertexCount(){
    // n segments of one chain have n + 1 vertices.
    return part.flatSegmentCount() + 1;
  }

  /**
   * Get the i-th vertex for visiting all parts.
   */
  @Override
  public SortablePoint flatVertexAt(int index){
    return part.flatVertexAt(index);
  }

  /**
   * Get the index of the part containing a segment.
   */
  @Override
  public int partIndexOf(int index){
    // Every segment belongs to part 0.
    return 0;
  }

  @Override
  public boolean touchesSegment(ILcdPoint pnt, int index){

    return part.touchesSegment(pnt, index);
  }

  @Override
  public boolean touchesPartSegment(ILcdPoint pnt, int partIndex, int index){

    // The part index is ignored because there is only one part.
    return touchesSegment(pnt, index);
  }

  /**
   * Determine if a point is inside a part.
   */
  @Override
  public boolean isInside(ILcdPoint pnt, int index){

    // The index is ignored; the test always uses the single part.
    return part.containsPoint(pnt);
  }

  /**
   * Get the number of segments for visiting all parts.
   */
  @Override
  public int flatSegmentCount(){
    return part.flatSegmentCount();
  }

  /**
   * Create a line segment shape representing a segment.
   */
  @Override
  public ILcdShape segmentLine(int index){
    return part.segmentLine(index);
  }

  /**
   * Get the bounds of a segment.
   */
  @Override
  public ILcdBounds segmentBoundsAt(int index){
    return part.segmentBoundsAt(index);
  }

  /**
   * Get a name to describe the part containing a segment.
   */
  @Override
  public String partName(int index){
    return part.getName();
  }

}
