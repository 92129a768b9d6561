/*
 * Links the inherited related objects to one applied value, typed as the applied-value base class.
 * accept routes to visitIfcRelAssociatesAppliedValue, so visitors can tell it apart from a plain
 * association.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelAssociatesAppliedValue extends TLinIfcRelAssociates {

  private ALinIfcAppliedValue fRelatingAppliedValue;

  public ALinIfcAppliedValue getRelatingAppliedValue() {
    return fRelatingAppliedValue;
  }

  public void setRelatingAppliedValue(ALinIfcAppliedValue aRelatingAppliedValue) {
    fRelatingAppliedValue = aRelatingAppliedValue;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelAssociatesAppliedValue(this);
  }
}
