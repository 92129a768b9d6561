/*
 * Extends the element connection with a priority list and a connection type for each side, and
 * sends visitors to its own visit method. The inherited elements and geometry are still set
 * through the parent's setters.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcRelConnectsPathElements
    extends TLinIfcRelConnectsElements
{
  /**
   * The setters store the given list object itself, so its order and any duplicates are kept as
   * passed in, and later changes to that list show through the getters. Nothing here ties the
   * lengths of the two lists to each other.
   */
  private List<TLinIfcInteger> relatingPriorities;
  private List<TLinIfcInteger> relatedPriorities;
  /**
   * Each side's connection type is an enum constant, or null until its setter is called.
   */
  private ELinIfcConnectionTypeEnum relatedConnectionType;
  private ELinIfcConnectionTypeEnum relatingConnectionType;

  public TLinIfcRelConnectsPathElements()
  {
  }

  public List<TLinIfcInteger> getRelatingPriorities()
  {
    return relatingPriorities;
  }

  public void setRelatingPriorities(List<TLinIfcInteger> aRelatingPriorities)
  {
    relatingPriorities = aRelatingPriorities;
  }

  public List<TLinIfcInteger> getRelatedPriorities()
  {
    return relatedPriorities;
  }

  public void setRelatedPriorities(List<TLinIfcInteger> aRelatedPriorities)
  {
    relatedPriorities = aRelatedPriorities;
  }

  public ELinIfcConnectionTypeEnum getRelatedConnectionType()
  {
    return relatedConnectionType;
  }

  public void setRelatedConnectionType(ELinIfcConnectionTypeEnum aRelatedConnectionType)
  {
    relatedConnectionType = aRelatedConnectionType;
  }

  public ELinIfcConnectionTypeEnum getRelatingConnectionType()
  {
    return relatingConnectionType;
  }

  public void setRelatingConnectionType(ELinIfcConnectionTypeEnum aRelatingConnectionType)
  {
    relatingConnectionType = aRelatingConnectionType;
  }

  /**
   * Overrides the parent's accept, so a visitor sees this object through the path-elements method
   * rather than visitIfcRelConnectsElements.
   */
  public void accept(final ILcdModelVisitor aModelVisitor)
  {
    aModelVisitor.visitIfcRelConnectsPathElements(this);
  }

}
