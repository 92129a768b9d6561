/*
 * Ties a set of coverings to one space, both kept as plain references, and sends visitors to the
 * visit method for covered spaces.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcRelCoversSpaces
    extends ALinIfcRelConnects
{
  private TLinIfcSpace relatingSpace;
  /**
   * The setter stores the given set object itself, and it may be null until set.
   */
  private Set<TLinIfcCovering> relatedCoverings;

  public TLinIfcRelCoversSpaces()
  {
  }

  public TLinIfcSpace getRelatingSpace()
  {
    return relatingSpace;
  }

  public void setRelatingSpace(TLinIfcSpace aRelatingSpace)
  {
    relatingSpace = aRelatingSpace;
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
    aModelVisitor.visitIfcRelCoversSpaces(this);
  }

}
