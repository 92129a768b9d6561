package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * The IfcRelDefinesByProperties object applies individual property set definitions to individual objects.
 * As such it groups defined properties in the individual IfcPropertySetDefinition to an individual element
 * within the IFC Object Model.
 * <ul>
 *     <li><span>Related Objects </span> Set of objects associated to the property set definition.
 *     That is the product, process, actor, etc. to which the properties are applied for.</li>
 *     <li><span>Relating Property Definition </span> Property definition
 *     (property set or property in-line) that is applied to the related object(s).</li>
 * </ul>
 */
public class TLinIfcRelDefinesByProperties extends ALinIfcRelDefines {

  /**
   * Unlike IfcRelDefinesByObject, related items here may be any object definition, including
   * types, not only occurrences.
   */
  private Set<ALinIfcObjectDefinition> relatedObjects;
  /**
   * A select type: the value can be any implementation of this interface, so callers must check
   * the concrete type before use.
   */
  private ILinIfcPropertySetDefinitionSelect relatingPropertyDefinition;

  public Set<ALinIfcObjectDefinition> getRelatedObjects() {
    return relatedObjects;
  }

  public void setRelatedObjects(Set<ALinIfcObjectDefinition> aRelatedObjects) {
    relatedObjects = aRelatedObjects;
  }

  public ILinIfcPropertySetDefinitionSelect getRelatingPropertyDefinition() {
    return relatingPropertyDefinition;
  }

  public void setRelatingPropertyDefinition(ILinIfcPropertySetDefinitionSelect aRelatingPropertyDefinition) {
    relatingPropertyDefinition = aRelatingPropertyDefinition;
  }

  /**
   * Dispatches to the visitor method for this exact class; a subclass must override again or it is
   * visited as this type.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelDefinesByProperties(this);
  }
}
