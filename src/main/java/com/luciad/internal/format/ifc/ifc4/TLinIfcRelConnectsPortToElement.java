/*
 * Links a port to one distribution element, storing both as plain references, and sends visitors
 * to the visit method for port-to-element links.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcRelConnectsPortToElement
    extends ALinIfcRelConnects
{
  private ALinIfcPort relatingPort;
  /**
   * Typed as TLinIfcDistributionElement rather than a general element, so the setter only takes
   * that class or its subclasses.
   */
  private TLinIfcDistributionElement relatedElement;

  public TLinIfcRelConnectsPortToElement()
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

  public TLinIfcDistributionElement getRelatedElement()
  {
    return relatedElement;
  }

  public void setRelatedElement(TLinIfcDistributionElement aRelatedElement)
  {
    relatedElement = aRelatedElement;
  }

  /**
   * Passes this object itself to the visitor method made for this class.
   */
  public void accept(final ILcdModelVisitor aModelVisitor)
  {
    aModelVisitor.visitIfcRelConnectsPortToElement(this);
  }

}
