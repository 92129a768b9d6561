package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <p>
 * The IfcRelProjectsElement is yet another subtype of IfcRelDecomposes, defining that a feature element
 * can be added to a parent IfcElement. No assumption is made that it physically distributes into
 * this part of the element (element decomposition), it is just added in geometrical terms
 * to the shape of the relating element.
 * <ul>
 * <li><span>Relating Element </span> Element to which the feature element projects; refers to IfcElement.</li>
 * <li><span>Related Feature Element </span> Feature element projected to the element.</li>
 * </ul>
 */
public class TLinIfcRelProjectsElement extends ALinIfcRelDecomposes {

  /**
   * Host element whose shape grows by the feature; one addition per relationship instance.
   */
  private ALinIfcElement relatingElement;
  /**
   * Restricted to additions; subtractions such as openings use the voids relationship instead.
   */
  private ALinIfcFeatureElementAddition relatedFeatureElement;

  public ALinIfcElement getRelatingElement() {
    return relatingElement;
  }

  public void setRelatingElement(ALinIfcElement aRelatingElement) {
    relatingElement = aRelatingElement;
  }

  public ALinIfcFeatureElementAddition getRelatedFeatureElement() {
    return relatedFeatureElement;
  }

  public void setRelatedFeatureElement(ALinIfcFeatureElementAddition aRelatedFeatureElement) {
    relatedFeatureElement = aRelatedFeatureElement;
  }

  /**
   * Dispatches to the projection-specific callback.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelProjectsElement(this);
  }
}
