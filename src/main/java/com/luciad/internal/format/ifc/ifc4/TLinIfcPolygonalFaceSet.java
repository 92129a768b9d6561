/*
 * Extends the tessellated face set with a closed flag, a list of indexed polygonal faces and the
 * pnIndex list of positive integers, all stored by reference and visited through accept.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * Class TLinIfcPolygonalFaceSet declares an ifc-entity of the ifc-model.
 */
public class TLinIfcPolygonalFaceSet extends ALinIfcTessellatedFaceSet {

  private TLinIfcBoolean closed;
  private List<TLinIfcIndexedPolygonalFace> faces;
  /**
   * Holds TLinIfcPositiveInteger values, which carry Integer values through their TLinIfcInteger
   * base.
   */
  private List<TLinIfcPositiveInteger> pnIndex;

  public TLinIfcBoolean getClosed() {
    return closed;
  }

  public void setClosed(TLinIfcBoolean closed) {
    this.closed = closed;
  }

  public List<TLinIfcIndexedPolygonalFace> getFaces() {
    return faces;
  }

  public void setFaces(List<TLinIfcIndexedPolygonalFace> faces) {
    this.faces = faces;
  }

  public List<TLinIfcPositiveInteger> getPnIndex() {
    return pnIndex;
  }

  public void setPnIndex(List<TLinIfcPositiveInteger> pnIndex) {
    this.pnIndex = pnIndex;
  }

  @Override
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPolygonalFaceSet(this);
  }

}
