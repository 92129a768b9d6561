/*
 * Links an element to a feature element addition through two fields with getters and setters, and
 * hands itself to the visitor method for this class.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelProjectsElement extends ALinIfcRelConnects {

  private ALinIfcElement fRelatingElement;
  private ALinIfcFeatureElementAddition fRelatedFeatureElement;

  public ALinIfcElement getRelatingElement() {
    return fRelatingElement;
  }

  public void setRelatingElement(ALinIfcElement aRelatingElement) {
    fRelatingElement = aRelatingElement;
  }

  public ALinIfcFeatureElementAddition getRelatedFeatureElement() {
    return fRelatedFeatureElement;
  }

  public void setRelatedFeatureElement(ALinIfcFeatureElementAddition aRelatedFeatureElement) {
    // Stored as given; null is accepted and leaves the relation with one end unset.
    fRelatedFeatureElement = aRelatedFeatureElement;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelProjectsElement(this);
  }
}
