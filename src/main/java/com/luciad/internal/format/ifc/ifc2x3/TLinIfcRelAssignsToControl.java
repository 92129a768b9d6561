/*
 * Stores the control that objects are assigned to. The class is not final and is the parent of the
 * task and project-order assignments, which override accept to reach their own visitor methods.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelAssignsToControl extends ALinIfcRelAssigns {

  private ALinIfcControl fRelatingControl;

  public ALinIfcControl getRelatingControl() {
    return fRelatingControl;
  }

  public void setRelatingControl(ALinIfcControl aRelatingControl) {
    fRelatingControl = aRelatingControl;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelAssignsToControl(this);
  }
}
