/*
 * Links one element to a set of coverings through two fields with getters and setters, and
 * dispatches itself to the matching visitor method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcRelCoversBldgElements extends ALinIfcRelConnects {

  private ALinIfcElement fRelatingBuildingElement;
  private Set<TLinIfcCovering> fRelatedCoverings;

  public ALinIfcElement getRelatingBuildingElement() {
    return fRelatingBuildingElement;
  }

  public void setRelatingBuildingElement(ALinIfcElement aRelatingBuildingElement) {
    fRelatingBuildingElement = aRelatingBuildingElement;
  }

  public Set<TLinIfcCovering> getRelatedCoverings() {
    return fRelatedCoverings;
  }

  public void setRelatedCoverings(Set<TLinIfcCovering> aRelatedCoverings) {
    // The caller's set is stored as is; adding to it afterwards changes this relation too.
    fRelatedCoverings = aRelatedCoverings;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelCoversBldgElements(this);
  }
}
