/*
 * Adds an identification, a long description, a resource type label and a set of resource
 * assignment relations to a type object, all as unchecked mutable fields. Implementing the
 * resource select interface lets an instance be used as that type. Subclasses supply accept.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcTypeResource extends TLinIfcTypeObject implements ILinIfcResourceSelect {

  private TLinIfcIdentifier identification;
  private TLinIfcText longDescription;
  private TLinIfcLabel resourceType;
  /**
   * Stored by reference without copying; null until setResourceOf is called.
   */
  private Set<TLinIfcRelAssignsToResource> resourceOf;

  public TLinIfcIdentifier getIdentification() {
    return identification;
  }

  public void setIdentification(TLinIfcIdentifier identification) {
    this.identification = identification;
  }

  public TLinIfcText getLongDescription() {
    return longDescription;
  }

  public void setLongDescription(TLinIfcText longDescription) {
    this.longDescription = longDescription;
  }

  public TLinIfcLabel getResourceType() {
    return resourceType;
  }

  public void setResourceType(TLinIfcLabel resourceType) {
    this.resourceType = resourceType;
  }

  public Set<TLinIfcRelAssignsToResource> getResourceOf() {
    return resourceOf;
  }

  public void setResourceOf(Set<TLinIfcRelAssignsToResource> resourceOf) {
    this.resourceOf = resourceOf;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
