/*
 * Same shape as the contained-in relation, a set of products and one spatial structure element,
 * but accept calls a separate visitor method, so visitors can treat the two relations differently.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcRelReferencedInSpatialStructure extends ALinIfcRelConnects {

  private Set<ALinIfcProduct> fRelatedElements;
  private ALinIfcSpatialStructureElement fRelatingStructure;

  public Set<ALinIfcProduct> getRelatedElements() {
    return fRelatedElements;
  }

  public void setRelatedElements(Set<ALinIfcProduct> aRelatedElements) {
    // Keeps the caller's set without copying.
    fRelatedElements = aRelatedElements;
  }

  public ALinIfcSpatialStructureElement getRelatingStructure() {
    return fRelatingStructure;
  }

  public void setRelatingStructure(ALinIfcSpatialStructureElement aRelatingStructure) {
    fRelatingStructure = aRelatingStructure;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelReferencedInSpatialStructure(this);
  }
}
