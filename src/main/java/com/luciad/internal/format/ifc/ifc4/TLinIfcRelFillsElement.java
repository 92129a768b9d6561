/*
 * Links an opening element to the building element that fills it, storing both as plain
 * references, and sends visitors to the visit method for this link.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcRelFillsElement
    extends ALinIfcRelConnects
{
  /**
   * Typed as TLinIfcOpeningElement, while the related side accepts any element.
   */
  private TLinIfcOpeningElement relatingOpeningElement;
  private ALinIfcElement relatedBuildingElement;

  public TLinIfcRelFillsElement()
  {
  }

  public TLinIfcOpeningElement getRelatingOpeningElement()
  {
    return relatingOpeningElement;
  }

  public void setRelatingOpeningElement(TLinIfcOpeningElement
      aRelatingOpeningElement)
  {
    relatingOpeningElement = aRelatingOpeningElement;
  }

  public ALinIfcElement getRelatedBuildingElement()
  {
    return relatedBuildingElement;
  }

  public void setRelatedBuildingElement(ALinIfcElement aRelatedBuildingElement)
  {
    relatedBuildingElement = aRelatedBuildingElement;
  }

  /**
   * Passes this object itself to the visitor method made for this class.
   */
  public void accept(final ILcdModelVisitor aModelVisitor)
  {
    aModelVisitor.visitIfcRelFillsElement(this);
  }

}
