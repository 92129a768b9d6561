/*
 * Attaches one property definition to a set of object definitions. Both are kept as plain
 * references with no checks, and visitors are sent to the visit method for property definitions.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcRelDefinesByProperties
    extends ALinIfcRelDefines
{
  /**
   * Stored by reference; a Set keeps each object definition at most once.
   */
  private Set<ALinIfcObjectDefinition> relatedObjects;
  /**
   * Typed as a select interface, so callers must test the runtime type to learn which kind of
   * property definition was stored.
   */
  private ILinIfcPropertySetDefinitionSelect relatingPropertyDefinition;

  public TLinIfcRelDefinesByProperties()
  {
  }

  public Set<ALinIfcObjectDefinition> getRelatedObjects()
  {
    return relatedObjects;
  }

  public void setRelatedObjects(Set<ALinIfcObjectDefinition>
      aRelatedObjects)
  {
    relatedObjects = aRelatedObjects;
  }

  public ILinIfcPropertySetDefinitionSelect getRelatingPropertyDefinition()
  {
    return relatingPropertyDefinition;
  }

  public void setRelatingPropertyDefinition(
      ILinIfcPropertySetDefinitionSelect aRelatingPropertyDefinition)
  {
    relatingPropertyDefinition = aRelatingPropertyDefinition;
  }

  /**
   * Passes this object itself to the visitor method made for this class.
   */
  public void accept(final ILcdModelVisitor aModelVisitor)
  {
    aModelVisitor.visitIfcRelDefinesByProperties(this);
  }

}
