/*
 * Stores a link from an element to a structural member as two references with getters and setters,
 * and passes itself to a model visitor.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelConnectsStructuralElement extends ALinIfcRelConnects {

  private ALinIfcElement fRelatingElement;
  private ALinIfcStructuralMember fRelatedStructuralMember;

  public ALinIfcElement getRelatingElement() {
    return fRelatingElement;
  }

  public void setRelatingElement(ALinIfcElement aRelatingElement) {
    fRelatingElement = aRelatingElement;
  }

  public ALinIfcStructuralMember getRelatedStructuralMember() {
    return fRelatedStructuralMember;
  }

  public void setRelatedStructuralMember(ALinIfcStructuralMember aRelatedStructuralMember) {
    fRelatedStructuralMember = aRelatedStructuralMember;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Calls the visitor method for this exact class, so visitors can tell it apart from sibling
    // relations.
    aVisitor.visitIfcRelConnectsStructuralElement(this);
  }
}
