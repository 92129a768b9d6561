/*
 * Connects a relating element to a related element, with a geometry describing the connection.
 * Both element fields share one type, so the class cannot tell them apart: which side is relating
 * depends only on which setter the caller uses. The class is not final and is the parent of the
 * path-element connection.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelConnectsElements extends ALinIfcRelConnects {

  private ALinIfcConnectionGeometry fConnectionGeometry;
  private ALinIfcElement fRelatingElement;
  private ALinIfcElement fRelatedElement;

  public ALinIfcConnectionGeometry getConnectionGeometry() {
    return fConnectionGeometry;
  }

  public void setConnectionGeometry(ALinIfcConnectionGeometry aConnectionGeometry) {
    fConnectionGeometry = aConnectionGeometry;
  }

  public ALinIfcElement getRelatingElement() {
    return fRelatingElement;
  }

  public void setRelatingElement(ALinIfcElement aRelatingElement) {
    fRelatingElement = aRelatingElement;
  }

  public ALinIfcElement getRelatedElement() {
    return fRelatedElement;
  }

  public void setRelatedElement(ALinIfcElement aRelatedElement) {
    fRelatedElement = aRelatedElement;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelConnectsElements(this);
  }
}
