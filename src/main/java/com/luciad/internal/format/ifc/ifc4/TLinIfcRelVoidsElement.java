package com.luciad.internal.format.ifc.ifc4;

/**
 * The IfcRelVoidsElement determines the relationship between an IfcFeatureElementSubtraction (i.e. a voids element) and an IfcElement (i.e. a generic element).
 * This objectified relationship defines the embedding of the feature element subtraction in a product shape representation within the host element.
 */
public class TLinIfcRelVoidsElement extends ALinIfcRelDecomposes {

  /**
   * Definition from IfcRelVoidsElement:
   * Element that is provided with an opening.
   */
  private ALinIfcElement relatingBuildingElement;

  /**
   * Definition from IfcRelVoidsElement:
   * Opening element that makes up the void in the relating element.
   */
  private ALinIfcFeatureElementSubtraction relatedOpeningElement;

  public ALinIfcElement getRelatingBuildingElement() {
    return relatingBuildingElement;
  }

  /**
   * Stores the element that gets the opening. Nothing checks it against the opening element.
   */
  public void setRelatingBuildingElement(ALinIfcElement aRelatingBuildingElement) {
    relatingBuildingElement = aRelatingBuildingElement;
  }

  public ALinIfcFeatureElementSubtraction getRelatedOpeningElement() {
    return relatedOpeningElement;
  }

  /**
   * The opening element is stored as given. It is not linked back to the host element here.
   */
  public void setRelatedOpeningElement(ALinIfcFeatureElementSubtraction aRelatedOpeningElement) {
    relatedOpeningElement = aRelatedOpeningElement;
  }

  /**
   * Delegates the call to {@link ILcdModelVisitor#visitIfcRelVoidsElement(TLinIfcRelVoidsElement)} ,
   */
  public void accept(ILcdModelVisitor aVisitor) {
    // Sends the visitor to the handler for this relation type only.
    aVisitor.visitIfcRelVoidsElement(this);
  }
}
