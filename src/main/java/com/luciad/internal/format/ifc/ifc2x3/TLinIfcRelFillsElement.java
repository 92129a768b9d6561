/*
 * Links an opening element to another element, each held in one field with a getter and setter,
 * and passes itself to its own visitor method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelFillsElement extends ALinIfcRelConnects {

  private TLinIfcOpeningElement fRelatingOpeningElement;
  private ALinIfcElement fRelatedBuildingElement;

  public TLinIfcOpeningElement getRelatingOpeningElement() {
    return fRelatingOpeningElement;
  }

  public void setRelatingOpeningElement(TLinIfcOpeningElement aRelatingOpeningElement) {
    fRelatingOpeningElement = aRelatingOpeningElement;
  }

  public ALinIfcElement getRelatedBuildingElement() {
    return fRelatedBuildingElement;
  }

  /**
   * No check ties the related element to the opening; any element or null is accepted.
   */
  public void setRelatedBuildingElement(ALinIfcElement aRelatedBuildingElement) {
    fRelatedBuildingElement = aRelatedBuildingElement;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelFillsElement(this);
  }
}
