/*
 * Extended property set bound to one profile definition. setProfileDefinition does not touch the
 * reverse link held in TLinIfcProfileDef's hasProperties set.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcProfileProperties extends ALinIfcExtendedProperties {
  private TLinIfcProfileDef profileDefinition;

  public TLinIfcProfileDef getProfileDefinition() {
    return profileDefinition;
  }

  public void setProfileDefinition(TLinIfcProfileDef profileDefinition) {
    this.profileDefinition = profileDefinition;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcProfileProperties(this);
  }
}
