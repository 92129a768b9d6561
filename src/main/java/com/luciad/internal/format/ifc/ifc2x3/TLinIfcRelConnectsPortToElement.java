/*
 * Links one port to one element, both held as base-class references, and dispatches to
 * visitIfcRelConnectsPortToElement. Unlike the element connection, it holds no connection
 * geometry.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelConnectsPortToElement extends ALinIfcRelConnects {

  private ALinIfcPort fRelatingPort;
  private ALinIfcElement fRelatedElement;

  public ALinIfcPort getRelatingPort() {
    return fRelatingPort;
  }

  public void setRelatingPort(ALinIfcPort aRelatingPort) {
    fRelatingPort = aRelatingPort;
  }

  public ALinIfcElement getRelatedElement() {
    return fRelatedElement;
  }

  public void setRelatedElement(ALinIfcElement aRelatedElement) {
    fRelatedElement = aRelatedElement;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelConnectsPortToElement(this);
  }
}
