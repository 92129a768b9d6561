package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <p>
 * The IfcRelFillsElement object defines an assignment between an opening (defined by the IfcOpeningElement object) and elements
 * that are placed to fill the void of the opening.
 * <ul>
 * <li><span>Related Building Element </span> Building element that fills the opening.</li>
 * <li><span>Relating Opening Element </span> Defined opening which is filled by the related building element.</li>
 * </ul>
 */
public class TLinIfcRelFillsElement extends ALinIfcRelConnects {

  /**
   * One opening and one filling element per relationship; several fillings need several instances.
   */
  private TLinIfcOpeningElement relatingOpeningElement;
  /**
   * Declared as a general element, so doors, windows and other element subclasses are all
   * accepted.
   */
  private ALinIfcElement relatedBuildingElement;

  public TLinIfcOpeningElement getRelatingOpeningElement() {
    return relatingOpeningElement;
  }

  public void setRelatingOpeningElement(TLinIfcOpeningElement aRelatingOpeningElement) {
    relatingOpeningElement = aRelatingOpeningElement;
  }

  public ALinIfcElement getRelatedBuildingElement() {
    return relatedBuildingElement;
  }

  public void setRelatedBuildingElement(ALinIfcElement aRelatedBuildingElement) {
    relatedBuildingElement = aRelatedBuildingElement;
  }

  /**
   * Callback specific to fill relationships, which extend the connects branch rather than
   * decomposes.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelFillsElement(this);
  }
}
