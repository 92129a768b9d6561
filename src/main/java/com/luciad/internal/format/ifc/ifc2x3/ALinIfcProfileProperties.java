/*
 * Abstract profile properties node that holds its own profile name and a reference to a profile
 * definition.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcProfileProperties extends ALinIfc {
  /**
   * This name is separate from the name stored inside profileDefinition; setting one does not
   * change the other, so the two can differ.
   */
  private TLinIfcLabel profileName;
  private ALinIfcProfileDef profileDefinition;

  public TLinIfcLabel getProfileName() {
    return profileName;
  }

  public void setProfileName(TLinIfcLabel aProfileName) {
    profileName = aProfileName;
  }

  public ALinIfcProfileDef getProfileDefinition() {
    return profileDefinition;
  }

  public void setProfileDefinition(ALinIfcProfileDef aProfileDefinition) {
    profileDefinition = aProfileDefinition;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
