package com.luciad.internal.format.ifc.ifc4x3;

/**
 * The IfcRelVoidsElement defines the association of opening element(s) that generate void(s) within an element respectively within
 * building element.
 * <ul>
 * <li><span>Related Opening Element </span> Opening element that void an element.</li>
 * <li><span>Relating Building Element </span> Defined building element that is void by an opening element.</li>
 * </ul>
 */
public class TLinIfcRelVoidsElement extends ALinIfcRelDecomposes {

  /**
   * Host element losing material; one opening per relationship instance.
   */
  private ALinIfcElement relatingBuildingElement;
  /**
   * Restricted to subtractions; additions use the projects relationship instead.
   */
  private ALinIfcFeatureElementSubtraction relatedOpeningElement;

  public ALinIfcElement getRelatingBuildingElement() {
    return relatingBuildingElement;
  }

  public void setRelatingBuildingElement(ALinIfcElement aRelatingBuildingElement) {
    relatingBuildingElement = aRelatingBuildingElement;
  }

  public ALinIfcFeatureElementSubtraction getRelatedOpeningElement() {
    return relatedOpeningElement;
  }

  public void setRelatedOpeningElement(ALinIfcFeatureElementSubtraction aRelatedOpeningElement) {
    relatedOpeningElement = aRelatedOpeningElement;
  }

  /**
   * Dispatches to the voids callback.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelVoidsElement(this);
  }
}
