/*
 * Abstract object node that adds an identification, a long description and the set of
 * resource-assignment relations pointing at it, and it can also serve as a resource select value.
 * Accessors pass references through unchanged, and subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Models the IFC entity: <code>IfcResource</code>
 */
public abstract class ALinIfcResource
    extends ALinIfcObject
    implements ILinIfcResourceSelect {

  private TLinIfcIdentifier identification;
  private TLinIfcText longDescription;
  /**
   * Stores the caller's set itself and stays null until setResourceOf runs.
   */
  private Set<TLinIfcRelAssignsToResource> resourceOf;

  public TLinIfcIdentifier getIdentification() {
    return identification;
  }

  public void setIdentification(TLinIfcIdentifier aIdentification) {
    identification = aIdentification;
  }

  public TLinIfcText getLongDescription() {
    return longDescription;
  }

  public void setLongDescription(TLinIfcText aLongDescription) {
    longDescription = aLongDescription;
  }

  public Set<TLinIfcRelAssignsToResource> getResourceOf() {
    return resourceOf;
  }

  public void setResourceOf(Set<TLinIfcRelAssignsToResource> aResourceOf) {
    resourceOf = aResourceOf;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
