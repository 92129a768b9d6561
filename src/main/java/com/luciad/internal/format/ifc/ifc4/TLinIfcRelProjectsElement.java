package com.luciad.internal.format.ifc.ifc4;

/**
 * Specific relation for assigning a feature element addition to the element it projects from. The feature element may modify the three dimensional shape of that element.
 */
public class TLinIfcRelProjectsElement extends ALinIfcRelDecomposes {

  /**
   * Definition from IfcRelProjectsElement:
   * Relating element owning the projected element.
   */
  private ALinIfcElement relatingElement;

  /**
   * Definition from IfcRelProjectsElement:
   * Projected element that is projected onto the relating element.
   */
  private ALinIfcFeatureElementAddition relatedFeatureElement;

  public ALinIfcElement getRelatingElement() {
    return relatingElement;
  }

  /**
   * No check is made that the feature element belongs to this element. Either side may be left
   * null.
   */
  public void setRelatingElement(ALinIfcElement aRelatingElement) {
    relatingElement = aRelatingElement;
  }

  public ALinIfcFeatureElementAddition getRelatedFeatureElement() {
    return relatedFeatureElement;
  }

  /**
   * The feature element is stored as given. It is not linked back to the relating element here.
   */
  public void setRelatedFeatureElement(ALinIfcFeatureElementAddition aRelatedFeatureElement) {
    relatedFeatureElement = aRelatedFeatureElement;
  }

  /**
   * Delegates the call to {@link ILcdModelVisitor#visitIfcRelProjectsElement(TLinIfcRelProjectsElement)} ,
   */
  public void accept(ILcdModelVisitor aVisitor) {
    // Sends the visitor to the handler for this relation type only. Handlers for the parent
    // decomposition types are not called.
    aVisitor.visitIfcRelProjectsElement(this);
  }
}
