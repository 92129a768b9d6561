package com.luciad.internal.geometry.area;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

/**
 * Base class for rings with multiple, segment-like parts.
 *
 */
public abstract class SegmentRing
  extends CompositeRing{

  /**
   * Initialize this ring.
   * @param vertices the vertices of the ring.
   * @param nodes the node array of the ring.
   */
  public SegmentRing(SortablePoint[] vertices, NodeArray nodes){
    super(vertices, nodes);
  }

  /**
   * Calculate internal data after the part is set.
   */
  public void initialize(){

    // Parts must exist before their bounds are collected.
    buildParts();

    partBounds = new ILcdBounds[parts.length];

    for (int i = 0; i < parts.length; i++)
      partBounds[i] = parts[i].getBounds();
  }

  /**
   * Create the parts of the ring.
   */
  protected abstract void buildParts();

  /**
   * Get the number of vertices for visiting all parts.
   */
  @Override
  public int flatVertexCount(){
    // Each part is one segment, so the raw vertices are the flat vertices. Segment i joins
    // vertices i and i + 1.
    return vertices.length;
  }

  /**
   * Get the i-th vertex for visiting all parts.
   */
  @Override
  public SortablePoint flatVertexAt(int index){
    return vertices[index];
  }

  /**
   * Get the index of the part containing a segment.
   */
  @Override
  public int partIndexOf(int index){
    return index;
  }

  @Override
  public boolean touchesSegment(ILcdPoint pnt, int index){
    // Touching segment i is tested as containment in part i.
    return isInside(pnt, index);
  }

  @Override
  public boolean touchesPartSegment(ILcdPoint pnt, int partIndex, int index){
    return isInside(pnt, partIndex);
  }

  /**
   * Get the number of segments for visiting all parts.
   */
  @Override
  public int flatSegmentCount(){
    // There is one segment per part. This is valid only after initialize().
    return partBounds.length;
  }

  /**
   * Get the bounds of a segment.
   */
  @Override
  public ILcdBounds segmentBoundsAt(int index){
    return partBounds[index];
  }

  /**
   * Create a line segment shape representing a segment.
   */
  @Override
  public ILcdShape segmentLine(int index){
    // Each part has exactly one segment, at local index 0.
    return parts[index].segmentLine(0);
  }

  /**
   * Get a name to describe the part containing a segment.
   */
  @Override
  public String partName(int index){
    return parts[index].getName();
  }

}
