/*
 * Ties a set of coverings to one building element, both kept as plain references, and sends
 * visitors to the visit method for covered building elements.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcRelCoversBldgElements
    extends ALinIfcRelConnects
{
  private ALinIfcElement relatingBuildingElement;
  /**
   * The setter stores the given set object itself, so coverings added to it later show through the
   * getter. The Set holds no duplicates.
   */
  private Set<TLinIfcCovering> relatedCoverings;

  public TLinIfcRelCoversBldgElements()
  {
  }

  public ALinIfcElement getRelatingBuildingElement()
  {
    return relatingBuildingElement;
  }

  public void setRelatingBuildingElement(ALinIfcElement aRelatingBuildingElement)
  {
    relatingBuildingElement = aRelatingBuildingElement;
  }

  public Set<TLinIfcCovering> getRelatedCoverings()
  {
    return relatedCoverings;
  }

  public void setRelatedCoverings(Set<TLinIfcCovering> aRelatedCoverings)
  {
    relatedCoverings = aRelatedCoverings;
  }

  /**
   * Passes this object itself to the visitor method made for this class.
   */
  public void accept(final ILcdModelVisitor aModelVisitor)
  {
    aModelVisitor.visitIfcRelCoversBldgElements(this);
  }

}
