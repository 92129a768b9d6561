/*
 * Records an interference between a relating element and a related element, with its geometry, a
 * type identifier and an implied-order flag. All five fields are plain references that start as
 * null, and each setter replaces its field without checks.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcRelInterferesElements
    extends ALinIfcRelConnects
{
  private ALinIfcElement relatingElement;
  private ALinIfcElement relatedElement;
  private ALinIfcConnectionGeometry interferenceGeometry;
  private TLinIfcIdentifier interferenceType;
  /**
   * A boxed Boolean, so it has three states: true, false, or null when never set.
   */
  private Boolean impliedOrder;

  public TLinIfcRelInterferesElements()
  {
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

  public ALinIfcConnectionGeometry getInterferenceGeometry()
  {
    return interferenceGeometry;
  }

  public void setInterferenceGeometry(ALinIfcConnectionGeometry
      aInterferenceGeometry)
  {
    interferenceGeometry = aInterferenceGeometry;
  }

  public TLinIfcIdentifier getInterferenceType()
  {
    return interferenceType;
  }

  public void setInterferenceType(TLinIfcIdentifier aInterferenceType)
  {
    interferenceType = aInterferenceType;
  }

  /**
   * Returns the boxed value, which may be null; unboxing it straight into a condition throws
   * NullPointerException when it is unset.
   */
  public Boolean isImpliedOrder()
  {
    return impliedOrder;
  }

  public void setImpliedOrder(Boolean aImpliedOrder)
  {
    impliedOrder = aImpliedOrder;
  }

  /**
   * Passes this object itself to the visitor method made for this class, so the visitor reads all
   * five fields through the getters.
   */
  public void accept(final ILcdModelVisitor aModelVisitor)
  {
    aModelVisitor.visitIfcRelInterferesElements(this);
  }

}
