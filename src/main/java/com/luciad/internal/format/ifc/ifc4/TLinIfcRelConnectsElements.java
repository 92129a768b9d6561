/*
 * Records a connection between a relating element and a related element, plus the geometry of that
 * connection. All three are plain references that start as null, and each setter replaces its
 * field without checks. Two subclasses in this package add further connection data and override
 * accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcRelConnectsElements
    extends ALinIfcRelConnects
{
  private ALinIfcConnectionGeometry connectionGeometry;
  private ALinIfcElement relatingElement;
  private ALinIfcElement relatedElement;

  public TLinIfcRelConnectsElements()
  {
  }

  public ALinIfcConnectionGeometry getConnectionGeometry()
  {
    return connectionGeometry;
  }

  public void setConnectionGeometry(ALinIfcConnectionGeometry aConnectionGeometry)
  {
    connectionGeometry = aConnectionGeometry;
  }

  public ALinIfcElement getRelatingElement()
  {
    return relatingElement;
  }

  public void setRelatingElement(ALinIfcElement aRelatingElement)
  {
    relatingElement = aRelatingElement;
  }

  public ALinIfcElement getRelatedElement()
  {
    return relatedElement;
  }

  public void setRelatedElement(ALinIfcElement aRelatedElement)
  {
    relatedElement = aRelatedElement;
  }

  /**
   * Dispatches to the visitor method for element connections; the subclasses here override this,
   * so their own visit methods are called for them instead.
   */
  public void accept(final ILcdModelVisitor aModelVisitor)
  {
    aModelVisitor.visitIfcRelConnectsElements(this);
  }

}
