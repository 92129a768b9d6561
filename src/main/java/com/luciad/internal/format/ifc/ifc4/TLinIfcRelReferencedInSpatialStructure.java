package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * This objectified relationship defines the referencing of products by a spatial structure.
 * NOTE The same product might be referenced by more than one spatial structure element. Therefore the IfcRelReferencedInSpatialStructure allows assignment to multiple elements, while IfcRelContainedInSpatialStructure assigns a product to be at one location only.
 */
public class TLinIfcRelReferencedInSpatialStructure extends ALinIfcRelConnects {

  /**
   * Definition from IfcRelReferencedInSpatialStructure:
   * Set of products that are referenced within the spatial structure element.
   */
  private Set<ALinIfcProduct> relatedElements;

  /**
   * Definition from IfcRelReferencedInSpatialStructure:
   * Reference to the spatial structure that references the related elements.
   */
  private ALinIfcSpatialElement relatingStructure;

  /**
   * The set is returned as stored, not copied, so callers share it. The field is null until the
   * setter runs.
   */
  public Set<ALinIfcProduct> getRelatedElements() {
    return relatedElements;
  }

  /**
   * Stores the caller's set itself. The same product may also appear in other instances of this
   * relation, and nothing here stops that.
   */
  public void setRelatedElements(Set<ALinIfcProduct> aRelatedElements) {
    relatedElements = aRelatedElements;
  }

  public ALinIfcSpatialElement getRelatingStructure() {
    return relatingStructure;
  }

  /**
   * Only one spatial structure is kept per instance. Referencing several structures takes several
   * instances.
   */
  public void setRelatingStructure(ALinIfcSpatialElement aRelatingStructure) {
    relatingStructure = aRelatingStructure;
  }

  /**
   * Delegates the call to {@link ILcdModelVisitor#visitIfcRelReferencedInSpatialStructure(TLinIfcRelReferencedInSpatialStructure)} ,
   */
  public void accept(ILcdModelVisitor aVisitor) {
    // Sends the visitor to the handler for this relation type only.
    aVisitor.visitIfcRelReferencedInSpatialStructure(this);
  }
}
