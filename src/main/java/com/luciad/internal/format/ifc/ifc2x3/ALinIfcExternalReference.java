/*
 * Abstract reference node with three optional attributes: location, itemReference and name. Each
 * starts as null and the getters hand back exactly the object last given to the matching setter,
 * with no copy or check.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Implementing both select interfaces lets one instance be passed wherever either interface type
 * is expected; subclasses must provide accept.
 */
public abstract class ALinIfcExternalReference extends ALinIfc implements ILinIfcLightDistributionDataSourceSelect, ILinIfcObjectReferenceSelect {
  private TLinIfcLabel location;
  private TLinIfcIdentifier itemReference;
  private TLinIfcLabel name;

  public TLinIfcLabel getLocation() {
    return location;
  }

  public void setLocation(TLinIfcLabel aLocation) {
    location = aLocation;
  }

  public TLinIfcIdentifier getItemReference() {
    return itemReference;
  }

  public void setItemReference(TLinIfcIdentifier aItemReference) {
    itemReference = aItemReference;
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
