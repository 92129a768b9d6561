package com.luciad.internal.format.ifc.ifc4;

import java.util.List;
import java.util.Set;

public class TLinIfcIndexedPolygonalFace extends ALinIfcTessellatedItem {
  private List<TLinIfcPositiveInteger> coordIndex;
  /**
   * Because this is a set, a face set appears at most once among the back-references, judged by
   * that type's equality.
   */
  private Set<TLinIfcPolygonalFaceSet> toFaceSet;

  public TLinIfcIndexedPolygonalFace() {
  }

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

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcIndexedPolygonalFace(this);
  }
}
