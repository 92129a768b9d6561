/*
 * Links a set of property set definitions to one property set template, storing both as plain
 * references, and sends visitors to the template visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcRelDefinesByTemplate
    extends ALinIfcRelDefines
{
  /**
   * The setter stores the given set object itself, so later changes to it show through the getter,
   * and the Set holds no duplicates.
   */
  private Set<ALinIfcPropertySetDefinition> relatedPropertySets;
  private TLinIfcPropertySetTemplate relatingTemplate;

  public TLinIfcRelDefinesByTemplate()
  {
  }

  public Set<ALinIfcPropertySetDefinition> getRelatedPropertySets()
  {
    return relatedPropertySets;
  }

  public void setRelatedPropertySets(Set<ALinIfcPropertySetDefinition>
      aRelatedPropertySets)
  {
    relatedPropertySets = aRelatedPropertySets;
  }

  public TLinIfcPropertySetTemplate getRelatingTemplate()
  {
    return relatingTemplate;
  }

  public void setRelatingTemplate(TLinIfcPropertySetTemplate aRelatingTemplate)
  {
    relatingTemplate = aRelatingTemplate;
  }

  /**
   * Passes this object itself to the visitor method made for this class.
   */
  public void accept(final ILcdModelVisitor aModelVisitor)
  {
    aModelVisitor.visitIfcRelDefinesByTemplate(this);
  }

}
