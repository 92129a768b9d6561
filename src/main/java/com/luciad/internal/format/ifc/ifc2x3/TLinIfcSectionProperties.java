/*
 * Holds a section type plus a start profile and an end profile, and passes itself to a model
 * visitor through accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcSectionProperties
  extends ALinIfc {

  private ELinIfcSectionTypeEnum sectionType;
  private ALinIfcProfileDef startProfile;
  /**
   * Set independently of startProfile. Nothing here requires an end profile or compares it with
   * the start one, so either may be null.
   */
  private ALinIfcProfileDef endProfile;

//
// Properties.
//

  public ELinIfcSectionTypeEnum getSectionType() {
    return sectionType;
  }

  public void setSectionType(ELinIfcSectionTypeEnum aSectionType) {
    sectionType = aSectionType;
  }

  public ALinIfcProfileDef getStartProfile() {
    return startProfile;
  }

  public void setStartProfile(ALinIfcProfileDef aStartProfile) {
    startProfile = aStartProfile;
  }

  public ALinIfcProfileDef getEndProfile() {
    return endProfile;
  }

  public void setEndProfile(ALinIfcProfileDef aEndProfile) {
    endProfile = aEndProfile;
  }

//
// Visitable.
//

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSectionProperties(this);
  }
}
