/*
 * Describes a section by a section type enumeration plus a start and an end profile. Nothing here
 * checks that the two profiles agree or that an end profile exists for a given section type.
 * Fields start null and are stored by reference, and accept dispatches to the section-properties
 * visit.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSectionProperties extends ALinIfcPreDefinedProperties {

  public ELinIfcSectionTypeEnum getSectionType() {
    return sectionType;
  }

  public void setSectionType(ELinIfcSectionTypeEnum sectionType) {
    this.sectionType = sectionType;
  }

  public TLinIfcProfileDef getStartProfile() {
    return startProfile;
  }

  public void setStartProfile(TLinIfcProfileDef startProfile) {
    this.startProfile = startProfile;
  }

  public TLinIfcProfileDef getEndProfile() {
    return endProfile;
  }

  public void setEndProfile(TLinIfcProfileDef endProfile) {
    this.endProfile = endProfile;
  }

  private ELinIfcSectionTypeEnum sectionType;
  private TLinIfcProfileDef startProfile;
  private TLinIfcProfileDef endProfile;

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSectionProperties(this);
  }
}
