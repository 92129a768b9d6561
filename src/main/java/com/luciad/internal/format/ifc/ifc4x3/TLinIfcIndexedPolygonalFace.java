/*
 * Stores one polygonal face as an ordered list of positive-integer coordinate indices. It also
 * holds sets of the face sets and texture-coordinate index objects related to the face. The
 * with-voids variant extends this class, and each class overrides accept to reach its own visitor
 * method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;
import java.util.Set;

/**
 * The generated implementation of the ifc4x3 IfcIndexedPolygonalFace class.
 */
public class TLinIfcIndexedPolygonalFace extends ALinIfcTessellatedItem {

  // Implementation of IfcIndexedPolygonalFace

  private List<TLinIfcPositiveInteger> coordIndex;
  /**
   * These are sets rather than lists, so order is not kept and each element appears at most once,
   * judged by its equals.
   */
  private Set<TLinIfcPolygonalFaceSet> toFaceSet;
  private Set<TLinIfcTextureCoordinateIndices> hasTexCoords;

  public List<TLinIfcPositiveInteger> getCoordIndex() {
    return coordIndex;
  }

  public void setCoordIndex(List<TLinIfcPositiveInteger> coordIndex) {
    this.coordIndex = coordIndex;
  }

  public Set<TLinIfcPolygonalFaceSet> getToFaceSet() {
    return toFaceSet;
  }

  public void setToFaceSet(Set<TLinIfcPolygonalFaceSet> toFaceSet) {
    this.toFaceSet = toFaceSet;
  }

  public Set<TLinIfcTextureCoordinateIndices> getHasTexCoords() {
    return hasTexCoords;
  }

  public void setHasTexCoords(Set<TLinIfcTextureCoordinateIndices> hasTexCoords) {
    this.hasTexCoords = hasTexCoords;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcIndexedPolygonalFace(this);
  }
}
