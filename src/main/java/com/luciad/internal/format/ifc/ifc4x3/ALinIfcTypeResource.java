/*
 * Adds resource-specific attributes to a type object: an identifier, a long description, a
 * resource type label and the assignment relations that target it. Implementing
 * ILinIfcResourceSelect makes instances usable wherever a resource select is expected, and
 * subclasses supply accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Definition from IFC4x3: EXPRESS ENTITY IfcTypeResource
 * Explicit attributes:
 *   Identification : OPTIONAL IfcIdentifier
 *   LongDescription : OPTIONAL IfcText
 *   ResourceType : OPTIONAL IfcLabel
 *   ResourceOf : SET OF IfcRelAssignsToResource
 */
public abstract class ALinIfcTypeResource extends TLinIfcTypeObject implements ILinIfcResourceSelect {
  private TLinIfcIdentifier identification;
  private TLinIfcText longDescription;
  private TLinIfcLabel resourceType;
  /**
   * Starts as null, not empty, and the setter stores the given set without copying, so the caller
   * and this object share one set afterward.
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
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
