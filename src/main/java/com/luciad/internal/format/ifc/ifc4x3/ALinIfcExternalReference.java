/*
 * Holds a reference to outside information: a URI location, an identification, a name and a set of
 * relationship objects tied to this reference. Because it implements three select interfaces, one
 * instance can fill any attribute typed by those selects. All four fields are plain references and
 * are null until their setters run.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public abstract class ALinIfcExternalReference
    extends ALinIfc
    implements ILinIfcLightDistributionDataSourceSelect,
               ILinIfcObjectReferenceSelect,
               ILinIfcResourceObjectSelect {

  private TLinIfcURIReference location;
  private TLinIfcIdentifier identification;
  private TLinIfcLabel name;
  private Set<TLinIfcExternalReferenceRelationship> externalReferenceForResources;

  public ALinIfcExternalReference() {
  }

  public TLinIfcURIReference getLocation() {
    return location;
  }

  public void setLocation( TLinIfcURIReference aLocation ) {
    location = aLocation;
  }

  public TLinIfcIdentifier getIdentification() {
    return identification;
  }

  public void setIdentification( TLinIfcIdentifier aIdentification ) {
    identification = aIdentification;
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName( TLinIfcLabel aName ) {
    name = aName;
  }

  public Set<TLinIfcExternalReferenceRelationship> getExternalReferenceForResources() {
    return externalReferenceForResources;
  }

  /**
   * The set is stored without copying, and getExternalReferenceForResources returns that same
   * instance.
   */
  public void setExternalReferenceForResources( Set<TLinIfcExternalReferenceRelationship> aExternalReferenceForResources ) {
    externalReferenceForResources = aExternalReferenceForResources;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
