/*
 * Links one relating organization to a set of related ones, with a label name and a text
 * description.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcOrganizationRelationship extends ALinIfc {

  private TLinIfcLabel name;
  private TLinIfcText description;
  private TLinIfcOrganization relatingOrganization;
  /**
   * The set drops duplicate organizations only as far as TLinIfcOrganization equality allows. It
   * is stored by reference and null until set, and nothing here updates the organizations' own
   * relationship sets.
   */
  private Set<TLinIfcOrganization> relatedOrganizations;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText description) {
    this.description = description;
  }

  public TLinIfcOrganization getRelatingOrganization() {
    return relatingOrganization;
  }

  public void setRelatingOrganization(TLinIfcOrganization relatingOrganization) {
    this.relatingOrganization = relatingOrganization;
  }

  public Set<TLinIfcOrganization> getRelatedOrganizations() {
    return relatedOrganizations;
  }

  public void setRelatedOrganizations(Set<TLinIfcOrganization> relatedOrganizations) {
    this.relatedOrganizations = relatedOrganizations;
  }

  /**
   * Sends visitors to the organization relationship method for this type.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcOrganizationRelationship(this);
  }
}
