/*
 * Task subtype recording a spatial structure element to move from, one to move to, and a list of
 * text entries. All three are null until set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcMove extends TLinIfcTask {

  private ALinIfcSpatialStructureElement moveFrom;
  private ALinIfcSpatialStructureElement moveTo;
  /**
   * The list keeps insertion order and allows duplicates. The getter and setter share the same
   * list reference, so edits made by a caller change this object.
   */
  private List<TLinIfcText> punchList;

  public ALinIfcSpatialStructureElement getMoveFrom() {
    return moveFrom;
  }

  public void setMoveFrom(ALinIfcSpatialStructureElement moveFrom) {
    this.moveFrom = moveFrom;
  }

  public ALinIfcSpatialStructureElement getMoveTo() {
    return moveTo;
  }

  public void setMoveTo(ALinIfcSpatialStructureElement moveTo) {
    this.moveTo = moveTo;
  }

  public List<TLinIfcText> getPunchList() {
    return punchList;
  }

  public void setPunchList(List<TLinIfcText> punchList) {
    this.punchList = punchList;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcMove(this);
  }
}
