package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * Face with holes. The outer boundary is the inherited coordIndex.
 */
public class TLinIfcIndexedPolygonalFaceWithVoids extends TLinIfcIndexedPolygonalFace {
  /**
   * One index list per hole. Null or empty means the face has no voids.
   */
  private List<List<TLinIfcPositiveInteger>> innerCoordIndices;

  public TLinIfcIndexedPolygonalFaceWithVoids() {
  }

  public List<List<TLinIfcPositiveInteger>> getInnerCoordIndices() {
    return innerCoordIndices;
  }

  public void setInnerCoordIndices(List<List<TLinIfcPositiveInteger>> innerCoordIndices) {
    this.innerCoordIndices = innerCoordIndices;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcIndexedPolygonalFaceWithVoids(this);
  }
}
