/*
 * Profile definition carrying a profile type, an optional name and two back-reference sets:
 * external reference relationships and profile property objects. Through its interface it can also
 * stand as a resource object select value.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcProfileDef extends ALinIfc implements ILinIfcResourceObjectSelect {
  private ELinIfcProfileTypeEnum profileType;
  private TLinIfcLabel profileName;
  private Set<TLinIfcExternalReferenceRelationship> hasExternalReference;
  /**
   * The opposite link runs from TLinIfcProfileProperties.getProfileDefinition back to a profile.
   * This class does not update that field when the set changes, so each side must be set on its
   * own.
   */
  private Set<TLinIfcProfileProperties> hasProperties;

  public ELinIfcProfileTypeEnum getProfileType() {
    return profileType;
  }

  public void setProfileType(ELinIfcProfileTypeEnum profileType) {
    this.profileType = profileType;
  }

  public TLinIfcLabel getProfileName() {
    return profileName;
  }

  public void setProfileName(TLinIfcLabel profileName) {
    this.profileName = profileName;
  }

  public Set<TLinIfcExternalReferenceRelationship> getHasExternalReference() {
    return hasExternalReference;
  }

  public void setHasExternalReference(Set<TLinIfcExternalReferenceRelationship> hasExternalReference) {
    this.hasExternalReference = hasExternalReference;
  }

  public Set<TLinIfcProfileProperties> getHasProperties() {
    return hasProperties;
  }

  public void setHasProperties(Set<TLinIfcProfileProperties> hasProperties) {
    this.hasProperties = hasProperties;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcProfileDef(this);
  }
}
