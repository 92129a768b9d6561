/*
 * Adds a set of realizing elements and a connection type label to the element connection, and
 * sends visitors to its own visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcRelConnectsWithRealizingElements
    extends TLinIfcRelConnectsElements
{
  /**
   * As a Set, it holds no duplicate members. The setter stores the given set object itself, so
   * later changes to that set show through the getter.
   */
  private Set<ALinIfcElement> realizingElements;
  private TLinIfcLabel connectionType;

  public TLinIfcRelConnectsWithRealizingElements()
  {
  }

  public Set<ALinIfcElement> getRealizingElements()
  {
    return realizingElements;
  }

  public void setRealizingElements(Set<ALinIfcElement> aRealizingElements)
  {
    realizingElements = aRealizingElements;
  }

  public TLinIfcLabel getConnectionType()
  {
    return connectionType;
  }

  public void setConnectionType(TLinIfcLabel aConnectionType)
  {
    connectionType = aConnectionType;
  }

  /**
   * Overrides the parent's accept, so visitors get this object through the method made for it
   * rather than visitIfcRelConnectsElements.
   */
  public void accept(final ILcdModelVisitor aModelVisitor)
  {
    aModelVisitor.visitIfcRelConnectsWithRealizingElements(this);
  }

}
