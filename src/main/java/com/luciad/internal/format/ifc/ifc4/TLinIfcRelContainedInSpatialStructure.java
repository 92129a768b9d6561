/*
 * Places a set of products in one spatial element, both kept as plain references, and sends
 * visitors to the spatial-containment visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcRelContainedInSpatialStructure
    extends ALinIfcRelConnects
{
  /**
   * The set is stored by reference and may be null until the setter is called. A product can
   * appear at most once in it.
   */
  private Set<ALinIfcProduct> relatedElements;
  private ALinIfcSpatialElement relatingStructure;

  public TLinIfcRelContainedInSpatialStructure()
  {
  }

  public Set<ALinIfcProduct> getRelatedElements()
  {
    return relatedElements;
  }

  public void setRelatedElements(Set<ALinIfcProduct> aRelatedElements)
  {
    relatedElements = aRelatedElements;
  }

  public ALinIfcSpatialElement getRelatingStructure()
  {
    return relatingStructure;
  }

  public void setRelatingStructure(ALinIfcSpatialElement aRelatingStructure)
  {
    relatingStructure = aRelatingStructure;
  }

  /**
   * Passes this object itself to the visitor method made for this class.
   */
  public void accept(final ILcdModelVisitor aModelVisitor)
  {
    aModelVisitor.visitIfcRelContainedInSpatialStructure(this);
  }

}
