/*
 * Stores a profile type, a profile name and two relation sets, external references and profile
 * properties, and dispatches to the profile-definition visit method. It can be used wherever a
 * resource object select is accepted. Each setter touches only its own field: setting
 * hasProperties does not set the profileDefinition of the contained properties, so any code that
 * needs both directions linked has to set each side itself.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcProfileDef extends ALinIfc implements ILinIfcResourceObjectSelect {

  private ELinIfcProfileTypeEnum profileType;
  private TLinIfcLabel profileName;
  private Set<TLinIfcExternalReferenceRelationship> hasExternalReference;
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
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcProfileDef(this);
  }
}
