/*
 * Wraps one relative placement typed by the ILinIfcAxis2Placement interface, so any implementation
 * of it may be stored. Visitors go to visitIfcLocalPlacement.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcLocalPlacement extends ALinIfcObjectPlacement {

  private ILinIfcAxis2Placement relativePlacement;

  public ILinIfcAxis2Placement getRelativePlacement() {
    return relativePlacement;
  }

  public void setRelativePlacement(ILinIfcAxis2Placement aRelativePlacement) {
    relativePlacement = aRelativePlacement;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcLocalPlacement(this);
  }
}
