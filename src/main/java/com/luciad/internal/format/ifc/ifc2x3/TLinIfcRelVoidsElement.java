/*
 * Links a building element to a feature element subtraction, each held in one field with a getter
 * and setter, and passes itself to its own visitor method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelVoidsElement extends ALinIfcRelConnects {

  private ALinIfcElement fRelatingBuildingElement;
  private ALinIfcFeatureElementSubtraction fRelatedOpeningElement;

  public ALinIfcElement getRelatingBuildingElement() {
    return fRelatingBuildingElement;
  }

  public void setRelatingBuildingElement(ALinIfcElement aRelatingBuildingElement) {
    fRelatingBuildingElement = aRelatingBuildingElement;
  }

  public ALinIfcFeatureElementSubtraction getRelatedOpeningElement() {
    return fRelatedOpeningElement;
  }

  public void setRelatedOpeningElement(ALinIfcFeatureElementSubtraction aRelatedOpeningElement) {
    // Stored as given; nothing checks that the opening belongs to the relating element.
    fRelatedOpeningElement = aRelatedOpeningElement;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelVoidsElement(this);
  }
}
