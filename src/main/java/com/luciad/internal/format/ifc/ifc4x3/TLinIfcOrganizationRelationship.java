/*
 * Links one relating organization to a set of related organizations, and dispatches itself to the
 * visitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcOrganizationRelationship extends ALinIfcResourceLevelRelationship {

  private TLinIfcOrganization relatingOrganization;
  private Set<TLinIfcOrganization> relatedOrganizations;

  public TLinIfcOrganization getRelatingOrganization() {
    return relatingOrganization;
  }

  /**
   * Only this field changes here. The organization's own relates and isRelatedBy sets are left
   * untouched, so both sides must be set separately to stay consistent.
   */
  public void setRelatingOrganization(TLinIfcOrganization relatingOrganization) {
    this.relatingOrganization = relatingOrganization;
  }

  public Set<TLinIfcOrganization> getRelatedOrganizations() {
    return relatedOrganizations;
  }

  public void setRelatedOrganizations(Set<TLinIfcOrganization> relatedOrganizations) {
    this.relatedOrganizations = relatedOrganizations;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcOrganizationRelationship(this);
  }
}
