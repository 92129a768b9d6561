/*
 * Stores a tessellated face set as a closed flag, an ordered list of indexed polygonal faces and a
 * list of positive integer indices. Each setter keeps the caller's reference, and accept sends
 * visitors to the polygonal face set method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcPolygonalFaceSet extends ALinIfcTessellatedFaceSet {
  /**
   * A typed boolean wrapper rather than a Java boolean, so it stays null when never set.
   */
  private TLinIfcBoolean closed;
  private List<TLinIfcIndexedPolygonalFace> faces;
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
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPolygonalFaceSet(this);
  }
}
