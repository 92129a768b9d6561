/*
 * Declares a set of definitions within one context, storing both as plain references, and sends
 * visitors to the declares visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcRelDeclares
    extends ALinIfcRelationship
{
  private ALinIfcContext relatingContext;
  /**
   * The members are typed by the select interface, so the set may mix any classes that implement
   * ILinIfcDefinitionSelect.
   */
  private Set<ILinIfcDefinitionSelect> relatedDefinitions;

  public TLinIfcRelDeclares()
  {
  }

  public ALinIfcContext getRelatingContext()
  {
    return relatingContext;
  }

  public void setRelatingContext(ALinIfcContext aRelatingContext)
  {
    relatingContext = aRelatingContext;
  }

  public Set<ILinIfcDefinitionSelect> getRelatedDefinitions()
  {
    return relatedDefinitions;
  }

  public void setRelatedDefinitions(Set<ILinIfcDefinitionSelect>
      aRelatedDefinitions)
  {
    relatedDefinitions = aRelatedDefinitions;
  }

  /**
   * Passes this object itself to the visitor method made for this class.
   */
  public void accept(final ILcdModelVisitor aModelVisitor)
  {
    aModelVisitor.visitIfcRelDeclares(this);
  }

}
