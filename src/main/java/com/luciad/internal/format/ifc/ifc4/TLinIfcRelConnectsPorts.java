/*
 * Links a relating port to a related port, with an element that realizes the link. All three are
 * plain references that start as null and are replaced by the setters without checks.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcRelConnectsPorts
    extends ALinIfcRelConnects
{
  private ALinIfcPort relatingPort;
  private ALinIfcPort relatedPort;
  /**
   * Unlike the two ports, this is typed as an element, and nothing here requires it to be set.
   */
  private ALinIfcElement realizingElement;

  public TLinIfcRelConnectsPorts()
  {
  }

  public ALinIfcPort getRelatingPort()
  {
    return relatingPort;
  }

  public void setRelatingPort(ALinIfcPort aRelatingPort)
  {
    relatingPort = aRelatingPort;
  }

  public ALinIfcPort getRelatedPort()
  {
    return relatedPort;
  }

  public void setRelatedPort(ALinIfcPort aRelatedPort)
  {
    relatedPort = aRelatedPort;
  }

  public ALinIfcElement getRealizingElement()
  {
    return realizingElement;
  }

  public void setRealizingElement(ALinIfcElement aRealizingElement)
  {
    realizingElement = aRealizingElement;
  }

  /**
   * Passes this object itself to the visitor method made for port-to-port links.
   */
  public void accept(final ILcdModelVisitor aModelVisitor)
  {
    aModelVisitor.visitIfcRelConnectsPorts(this);
  }

}
