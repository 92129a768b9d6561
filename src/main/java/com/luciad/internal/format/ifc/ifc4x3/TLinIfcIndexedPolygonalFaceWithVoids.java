/*
 * Adds a list of index lists to the indices inherited from the polygonal face. The outer list and
 * the inner lists are stored as given, without copying. accept overrides the parent's, so visitors
 * reach the with-voids method rather than the plain face one.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * The generated implementation of the ifc4x3 IfcIndexedPolygonalFaceWithVoids class.
 */
public class TLinIfcIndexedPolygonalFaceWithVoids extends TLinIfcIndexedPolygonalFace {

  // Implementation of IfcIndexedPolygonalFaceWithVoids

  private List<List<TLinIfcPositiveInteger>> innerCoordIndices;

  public List<List<TLinIfcPositiveInteger>> getInnerCoordIndices() {
    return innerCoordIndices;
  }

  public void setInnerCoordIndices(List<List<TLinIfcPositiveInteger>> innerCoordIndices) {
    this.innerCoordIndices = innerCoordIndices;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcIndexedPolygonalFaceWithVoids(this);
  }
}
