package com.luciad.internal.format.ifc.ifc4;

/**
 * IfcRelAssignsToControl assigns objects to an object of type IfcControl.
 */
public class TLinIfcRelAssignsToControl extends ALinIfcRelAssigns {

  /**
   * Any object of the abstract control type can be the target, including its subtypes.
   */
  private ALinIfcControl relatingControl;

  /**
   * Reference to the object of type IfcControl.
   */
  public ALinIfcControl getRelatingControl() {
    return relatingControl;
  }

  /**
   * Stores the reference only; the assigned objects are kept by the parent relationship.
   */
  public void setRelatingControl(ALinIfcControl relatingControl) {
    this.relatingControl = relatingControl;
  }

  @Override
  public void accept(ILcdModelVisitor aIfcVisitor) {
    aIfcVisitor.visitIfcRelAssignsToControl(this);
  }
}
