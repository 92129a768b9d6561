/*
 * Abstract profile definition holding a profile-type enum constant and a profile name label. Both
 * start as null and are stored as given.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcProfileDef extends ALinIfc {
  private ELinIfcProfileTypeEnum profileType;
  private TLinIfcLabel profileName;

  /**
   * Returns null when no profile type has been set, so a switch on the result needs a null check
   * first.
   */
  public ELinIfcProfileTypeEnum getProfileType() {
    return profileType;
  }

  public void setProfileType(ELinIfcProfileTypeEnum aProfileType) {
    profileType = aProfileType;
  }

  public TLinIfcLabel getProfileName() {
    return profileName;
  }

  public void setProfileName(TLinIfcLabel aProfileName) {
    profileName = aProfileName;
  }

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
