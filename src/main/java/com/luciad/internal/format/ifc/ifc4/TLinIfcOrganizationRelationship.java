/*
 * Links one relating organization to a set of related organizations. The reverse links live in
 * each organization's relates and isRelatedBy sets, which this class does not update.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcOrganizationRelationship extends ALinIfcResourceLevelRelationship {

  private TLinIfcOrganization relatingOrganization;
  /**
   * Set semantics: adding the same organization twice keeps one entry.
   */
  private Set<TLinIfcOrganization> relatedOrganizations;

  public TLinIfcOrganization getRelatingOrganization() {
    return relatingOrganization;
  }

  public void setRelatingOrganization( TLinIfcOrganization aRelatingOrganization ) {
    relatingOrganization = aRelatingOrganization;
  }

  public Set<TLinIfcOrganization> getRelatedOrganizations() {
    return relatedOrganizations;
  }

  public void setRelatedOrganizations( Set<TLinIfcOrganization> aRelatedOrganizations ) {
    relatedOrganizations = aRelatedOrganizations;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcOrganizationRelationship( this );
  }
}
