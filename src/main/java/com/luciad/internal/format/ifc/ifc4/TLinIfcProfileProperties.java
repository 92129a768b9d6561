/*
 * Links extended properties to one profile definition; setProfileDefinition does not add this
 * object to that profile's hasProperties set.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcProfileProperties extends ALinIfcExtendedProperties {

  private TLinIfcProfileDef profileDefinition;

  public TLinIfcProfileDef getProfileDefinition() {
    return profileDefinition;
  }

  public void setProfileDefinition(TLinIfcProfileDef profileDefinition) {
    this.profileDefinition = profileDefinition;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcProfileProperties(this);
  }
}
