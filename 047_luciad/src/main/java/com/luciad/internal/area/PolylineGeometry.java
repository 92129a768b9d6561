package com.luciad.internal.area;

import com.luciad.internal.g.topology.PlanarShapeTopology;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdComplexPolygon;

/**
 * Areageometry implementation based on CircleShape.
 */
public class PolylineGeometry extends RingTreeArea {
  private PlanarShapeTopology index;
  private LinearPathGeometry linearGeometry;

  /**
   * linearGeometry comes from the constructor that builds no ring and leaves shape null. Each call
   * to getRingArea supplies the segment.
   */
  public PolylineGeometry(ILcdComplexPolygon shape, PlanarShapeTopology index) throws CloneNotSupportedException {
    super(shape);
    this.index = index;
    // Shared geometry, reused for every segment.
    linearGeometry = new LinearPathGeometry(index);

    // Runs after linearGeometry exists, in case the tree build requests ring areas.
    initTree();
  }

  @Override
  protected RelateGeometry getTopology() {
    return index;
  }

  /**
   * Returns the shared linear geometry, set to the given segment.
   * @param segment the ArcShape representing the segment for which an area is created.
   */
  @Override
  public SingleRingArea getRingArea(ILcdPolygon segment) {
    // Each call replaces the segment on the same instance. An area returned earlier changes, so
    // callers must finish with one segment before asking for the next.
    linearGeometry.shape = segment;
    return linearGeometry;
  }

  @Override
  public String getTypeName() {
    return "linear";
  }
}
