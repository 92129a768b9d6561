/*
 * Ties a set of products to one spatial structure element; both ends are plain fields with a
 * getter and setter, and accept sends the object to its visitor method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcRelContainedInSpatialStructure extends ALinIfcRelConnects {

  private Set<ALinIfcProduct> fRelatedElements;
  private ALinIfcSpatialStructureElement fRelatingStructure;

  public Set<ALinIfcProduct> getRelatedElements() {
    return fRelatedElements;
  }

  public void setRelatedElements(Set<ALinIfcProduct> aRelatedElements) {
    // The set is kept as passed, not copied.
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
    aVisitor.visitIfcRelContainedInSpatialStructure(this);
  }
}
