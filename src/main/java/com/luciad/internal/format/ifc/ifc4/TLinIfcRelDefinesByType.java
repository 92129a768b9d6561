/*
 * Assigns one type object to a set of objects, both kept as plain references, and sends visitors
 * to the visit method for type assignments.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcRelDefinesByType
    extends ALinIfcRelDefines
{
  /**
   * The setter stores the given set object itself, and it may be null until set.
   */
  private Set<ALinIfcObject> relatedObjects;
  private TLinIfcTypeObject relatingType;

  public TLinIfcRelDefinesByType()
  {
  }

  public Set<ALinIfcObject> getRelatedObjects()
  {
    return relatedObjects;
  }

  public void setRelatedObjects(Set<ALinIfcObject> aRelatedObjects)
  {
    relatedObjects = aRelatedObjects;
  }

  public TLinIfcTypeObject getRelatingType()
  {
    return relatingType;
  }

  public void setRelatingType(TLinIfcTypeObject aRelatingType)
  {
    relatingType = aRelatingType;
  }

  /**
   * Passes this object itself to the visitor method made for this class.
   */
  public void accept(final ILcdModelVisitor aModelVisitor)
  {
    aModelVisitor.visitIfcRelDefinesByType(this);
  }

}
