/*
 * Connects a relating port to a related port, optionally naming an element that realizes the
 * connection. The two port fields share one type and differ only by setter name; the realizing
 * element is independent of both and may stay null.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelConnectsPorts extends ALinIfcRelConnects {

  private ALinIfcPort fRelatingPort;
  private ALinIfcPort fRelatedPort;
  private ALinIfcElement fRealizingElement;

  public ALinIfcPort getRelatingPort() {
    return fRelatingPort;
  }

  public void setRelatingPort(ALinIfcPort aRelatingPort) {
    fRelatingPort = aRelatingPort;
  }

  public ALinIfcPort getRelatedPort() {
    return fRelatedPort;
  }

  public void setRelatedPort(ALinIfcPort aRelatedPort) {
    fRelatedPort = aRelatedPort;
  }

  public ALinIfcElement getRealizingElement() {
    return fRealizingElement;
  }

  public void setRealizingElement(ALinIfcElement aRealizingElement) {
    fRealizingElement = aRealizingElement;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelConnectsPorts(this);
  }
}
