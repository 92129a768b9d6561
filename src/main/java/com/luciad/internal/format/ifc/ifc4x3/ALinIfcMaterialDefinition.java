package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Base for material entities that can be used through three select interfaces. It keeps three sets
 * of related objects: material association relationships, external reference relationships and
 * material property groups. Each set is stored and returned by reference, with no copy, and is
 * null until its setter runs.
 */
public abstract class ALinIfcMaterialDefinition
    extends ALinIfc
    implements ILinIfcMaterialSelect,
               ILinIfcObjectReferenceSelect,
               ILinIfcResourceObjectSelect {

  private Set<TLinIfcRelAssociatesMaterial> associatedTo;
  private Set<TLinIfcExternalReferenceRelationship> hasExternalReferences;
  private Set<TLinIfcMaterialProperties> hasProperties;

  public ALinIfcMaterialDefinition() {
  }

  public Set<TLinIfcRelAssociatesMaterial> getAssociatedTo() {
    return associatedTo;
  }

  /**
   * ALinIfcMaterialUsageDefinition has a field of the same name and type, but the two classes do
   * not share it; each instance keeps its own.
   */
  public void setAssociatedTo( Set<TLinIfcRelAssociatesMaterial> aAssociatedTo ) {
    associatedTo = aAssociatedTo;
  }

  public Set<TLinIfcExternalReferenceRelationship> getHasExternalReferences() {
    return hasExternalReferences;
  }

  public void setHasExternalReferences( Set<TLinIfcExternalReferenceRelationship> aHasExternalReferences ) {
    hasExternalReferences = aHasExternalReferences;
  }

  public Set<TLinIfcMaterialProperties> getHasProperties() {
    return hasProperties;
  }

  public void setHasProperties( Set<TLinIfcMaterialProperties> aHasProperties ) {
    hasProperties = aHasProperties;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
