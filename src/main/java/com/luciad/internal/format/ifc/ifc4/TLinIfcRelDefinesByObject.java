/*
 * Defines a set of objects by one relating object, storing both as plain references, and sends
 * visitors to the visit method for this relationship.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcRelDefinesByObject
    extends ALinIfcRelDefines
{
  /**
   * The setter stores the given set object itself, and it may be null until set.
   */
  private Set<ALinIfcObject> relatedObjects;
  private ALinIfcObject relatingObject;

  public TLinIfcRelDefinesByObject()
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

  public ALinIfcObject getRelatingObject()
  {
    return relatingObject;
  }

  public void setRelatingObject(ALinIfcObject aRelatingObject)
  {
    relatingObject = aRelatingObject;
  }

  /**
   * Passes this object itself to the visitor method made for this class.
   */
  public void accept(final ILcdModelVisitor aModelVisitor)
  {
    aModelVisitor.visitIfcRelDefinesByObject(this);
  }

}
