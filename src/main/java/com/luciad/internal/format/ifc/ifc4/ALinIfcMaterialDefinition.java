/*
 * Holds three sets of relationship objects on top of ALinIfc and implements three selector
 * interfaces, so any subclass can be used wherever one of those types is declared. Fields start
 * null, and the setters store the caller's set reference unchanged.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcMaterialDefinition extends ALinIfc implements ILinIfcMaterialSelect, ILinIfcObjectReferenceSelect, ILinIfcResourceObjectSelect {

  private Set<TLinIfcRelAssociatesMaterial> associatedTo;
  private Set<TLinIfcExternalReferenceRelationship> hasExternalReferences;
  private Set<TLinIfcMaterialProperties> hasProperties;

  public ALinIfcMaterialDefinition() {
    super();
  }

  public Set<TLinIfcRelAssociatesMaterial> getAssociatedTo() {
    return associatedTo;
  }

  /**
   * associatedTo is declared separately here and in ALinIfcMaterialUsageDefinition; the two
   * classes share no parent below ALinIfc that holds it.
   */
  public void setAssociatedTo(Set<TLinIfcRelAssociatesMaterial> aAssociatedTo) {
    associatedTo = aAssociatedTo;
  }

  public Set<TLinIfcExternalReferenceRelationship> getHasExternalReferences() {
    return hasExternalReferences;
  }

  public void setHasExternalReferences(Set<TLinIfcExternalReferenceRelationship> aHasExternalReferences) {
    hasExternalReferences = aHasExternalReferences;
  }

  public Set<TLinIfcMaterialProperties> getHasProperties() {
    return hasProperties;
  }

  public void setHasProperties(Set<TLinIfcMaterialProperties> aHasProperties) {
    hasProperties = aHasProperties;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
