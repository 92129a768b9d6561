package com.luciad.internal.geometry.area;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * Base class for rings whose parts each have several segments, which are
 * combined into flat arrays.
 *
 */
public abstract class MultiPartRing
  extends CompositeRing{

  /**
   * partStart[i] is the index in the combined ring of the first segment
   * in parts[i].
   */
  protected int[] partStart;

  /**
   * Maps each flat segment to the index of its part.
   */
  private int[] partIndex;

  /**
   * The vertices of all parts, combined.
   */
  protected SortablePoint[] flatVertices;

  /**
   * The bounds of all segments, combined.
   */
  protected ILcdBounds[] segmentBounds;

  /**
   * Create a Multipart ring.
   */
  public MultiPartRing(SortablePoint[] vertices, NodeArray nodes){
    super(vertices, nodes);
  }

  /**
   * Calculate internal data after the part is set.
   */
  public void initialize()
      throws CloneNotSupportedException{

    // Parts must exist before the arrays can be sized from them.
    buildParts();

    partBounds = new ILcdBounds[parts.length];
    partStart = new int[parts.length];

    // define arrays with size based on segment count.

    int segmentCount = 0;

    for (int i = 0; i < parts.length; i++){

      partBounds[i] = parts[i].getBounds();

      segmentCount += parts[i].flatSegmentCount();
    }

    partIndex = new int[segmentCount];
    // Consecutive parts share their joining vertex, which is stored once. Parts with 1 and 3
    // segments give 4 segments and 5 flat vertices.
    flatVertices = new SortablePoint[segmentCount + 1];
    // The array type is MutableBounds2D, so storing any other Bounds throws ArrayStoreException.
    segmentBounds = new ILcd2DEditableBounds[segmentCount];

    // Fill the combined arrays with the vertices, and segment bounds from all
    // the parts.

    int flatSegment = 0;

    for (int i = 0; i < parts.length; i++){

      partStart[i] = flatSegment;

      segmentCount = parts[i].flatSegmentCount();

      // Each part adds its vertices 0 to n - 1. Its last vertex is the first vertex of the next
      // part.
      for (int j = 0; j < segmentCount; j++, flatSegment++){

        partIndex[flatSegment] = i;
        flatVertices[flatSegment] = parts[i].flatVertexAt(j);

        segmentBounds[flatSegment] = parts[i].segmentBoundsAt(j);
      }
    }

    // segmentCount now holds the last part's count, so this stores that part's final vertex. An
    // empty parts array throws.
    flatVertices[flatSegment] = parts[parts.length - 1].flatVertexAt(segmentCount);
  }

  /**
   * Create the parts of the ring.
   */
  protected abstract void buildParts()
      throws CloneNotSupportedException;

  /**
   * Get the number of vertices for visiting all parts.
   */
  @Override
  public int flatVertexCount(){
    return flatVertices.length;
  }

  /**
   * Get the i-th vertex for visiting all parts.
   */
  @Override
  public SortablePoint flatVertexAt(int index){
    return flatVertices[index];
  }

  /**
   * Get the index of the part containing a segment.
   */
  @Override
  public int partIndexOf(int index){
    return partIndex[index];
  }

  /**
   * Determine if a point touches a segment.
   */
  @Override
  public boolean touchesSegment(ILcdPoint pnt, int index){

    int partIndex = partIndexOf(index);

    // Converts a flat index to a local one. With partStart {0, 1}, flat segment 2 is segment 1 of
    // part 1.
    return touchesPartSegment(pnt, partIndex, index - partStart[partIndex]);
  }

  /**
   * Determine if a point touches a segment of a part.
   */
  @Override
  public boolean touchesPartSegment(ILcdPoint pnt, int partIndex, int index){

    return parts[partIndex].touchesSegment(pnt, index);
  }

  /**
   * Get the number of segments for visiting all parts.
   */
  @Override
  public int flatSegmentCount(){
    // Valid only after initialize(); before that segmentBounds is null.
    return segmentBounds.length;
  }

  /**
   * Get the bounds of a segment.
   */
  @Override
  public ILcdBounds segmentBoundsAt(int index){
    return segmentBounds[index];
  }

  /**
   * Create a line segment shape representing a segment.
   */
  @Override
  public ILcdShape segmentLine(int index){

    int partIndex = partIndexOf(index);
    int subIndex = index - partStart[partIndex];

    return parts[partIndex].segmentLine(subIndex);
  }

  /**
   * Get a name to describe the part containing a segment.
   */
  @Override
  public String partName(int index){

    return parts[partIndexOf(index)].getName();
  }

}
