/*
 * Abstract object that adds an identification, a long description and a set of assignment
 * relations to what ALinIfcObject holds, and can be used wherever ILinIfcResourceSelect is
 * expected. Each field is null until set; the setters store references unchanged and perform no
 * validation.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcResource extends ALinIfcObject implements ILinIfcResourceSelect {

  private TLinIfcIdentifier identification;
  private TLinIfcText longDescription;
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

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
