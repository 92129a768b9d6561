/*
 * Represents an axis-aligned box as one planar ring over its bounds in the given planar topology,
 * and offers tolerance-based comparison of bounds.
 */
package com.luciad.internal.area;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.PlanarShapeTopology;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.area.PlanarRing;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.shape.ILcdBounds;

/**
 * Area geometry implementation for an axis-aligned box.
 */
public class BoxGeometry extends BoundsArea {
  PlanarShapeTopology index;

  public BoxGeometry(ILcdBounds shape, PlanarShapeTopology index ) throws CloneNotSupportedException {
    super(shape);
    // The index is assigned before buildBoundary runs, so overrides reached from it see it.
    this.index = index;
    buildBoundary();
  }

  @Override
  protected RingBase createCurve(SortablePoint[] segments, NodeArray topo) {
    return new PlanarRing(segments, topo, fBounds, index.planarContext);
  }

  @Override
  protected RelateGeometry getTopology(){
    return index;
  }

  public static boolean isEqual(ILcdBounds bounds1, ILcdBounds bounds2) {
    // Uses a fixed tolerance of 1e-7 for each component.
    return isEqualWithin(bounds1, bounds2, 1e-7);
  }

  public static boolean isEqualWithin(ILcdBounds bounds1, ILcdBounds bounds2, double epsilon) {
    // Both must agree on being defined; then x, y, z, width, height and depth must each differ by
    // strictly less than epsilon. Widths 1.0 and 1.00000005 differ by 5e-8, which is below 1e-7,
    // so they pass.
    return bounds1.isDefined() == bounds2.isDefined() &&
           Math.abs(bounds1.getLocation().getX() - bounds2.getLocation().getX()) < epsilon &&
           Math.abs(bounds1.getLocation().getY() - bounds2.getLocation().getY()) < epsilon &&
           Math.abs(bounds1.getLocation().getZ() - bounds2.getLocation().getZ()) < epsilon &&
           Math.abs(bounds1.getWidth() - bounds2.getWidth()) < epsilon &&
           Math.abs(bounds1.getHeight() - bounds2.getHeight()) < epsilon &&
           Math.abs(bounds1.getDepth() - bounds2.getDepth()) < epsilon;
  }
}
