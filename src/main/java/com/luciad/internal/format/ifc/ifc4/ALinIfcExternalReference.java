/*
 * Holds a location, an identification, a name and a set of relationship objects, each as a field
 * with a getter and a setter, all null until set. Because the class implements three selector
 * interfaces, every subclass can be passed wherever any one of them is declared.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcExternalReference extends ALinIfc implements ILinIfcLightDistributionDataSourceSelect, ILinIfcObjectReferenceSelect, ILinIfcResourceObjectSelect {

  private TLinIfcURIReference location;
  private TLinIfcIdentifier identification;
  private TLinIfcLabel name;
  private Set<TLinIfcExternalReferenceRelationship> externalReferenceForResources;

  public ALinIfcExternalReference() {
    super();
  }

  public TLinIfcURIReference getLocation() {
    return location;
  }

  public void setLocation(TLinIfcURIReference aLocation) {
    location = aLocation;
  }

  public TLinIfcIdentifier getIdentification() {
    return identification;
  }

  public void setIdentification(TLinIfcIdentifier aIdentification) {
    identification = aIdentification;
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public Set<TLinIfcExternalReferenceRelationship> getExternalReferenceForResources() {
    return externalReferenceForResources;
  }

  /**
   * Keeps the given set itself, not a copy, so later edits by the caller change what
   * getExternalReferenceForResources returns.
   */
  public void setExternalReferenceForResources(Set<TLinIfcExternalReferenceRelationship> aExternalReferenceForResources) {
    externalReferenceForResources = aExternalReferenceForResources;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
