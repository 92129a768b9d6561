/*
 * Adds a free-text skill set to a construction resource and dispatches itself to the visitor's
 * labor resource method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcLaborResource extends ALinIfcConstructionResource {

  private TLinIfcText skillSet;

  public TLinIfcText getSkillSet() {
    return skillSet;
  }

  public void setSkillSet(TLinIfcText aSkillSet) {
    skillSet = aSkillSet;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcLaborResource(this);
  }
}
