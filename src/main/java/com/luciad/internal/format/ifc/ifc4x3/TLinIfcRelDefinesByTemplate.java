package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * The IfcRelDefinesByTemplate object is used to associate individual property set
 * and property definition information to the property set template they are based on.
 * <ul>
 *     <li><span>Related PropertySets </span> Set of property sets that have defined their property types by means of a property set template.</li>
 *     <li><span>Relating Template </span> Property set template that has defined the property types on the related property set(s).</li>
 * </ul>
 */
public class TLinIfcRelDefinesByTemplate extends ALinIfcRelDefines {

  /**
   * The set is kept by reference and is null until a setter is called.
   */
  private Set<ALinIfcPropertySetDefinition> relatedPropertySets;
  /**
   * Exactly one template relates to all property sets in the set above; changing it affects every
   * member.
   */
  private TLinIfcPropertySetTemplate relatingTemplate;

  public Set<ALinIfcPropertySetDefinition> getRelatedPropertySets() {
    return relatedPropertySets;
  }

  public void setRelatedPropertySets(Set<ALinIfcPropertySetDefinition> aRelatedPropertySets) {
    relatedPropertySets = aRelatedPropertySets;
  }

  public TLinIfcPropertySetTemplate getRelatingTemplate() {
    return relatingTemplate;
  }

  public void setRelatingTemplate(TLinIfcPropertySetTemplate aRelatingTemplate) {
    relatingTemplate = aRelatingTemplate;
  }

  /**
   * Visitors see this relationship through its own callback, not a generic relationship one.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelDefinesByTemplate(this);
  }
}
