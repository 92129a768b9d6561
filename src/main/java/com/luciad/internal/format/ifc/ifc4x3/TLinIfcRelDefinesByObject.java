package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * The IfcRelDefinesByObject relates a set of objects to an object that defines them.
 * <ul>
 *     <li><span>Related Objects </span> Set of objects associated to the object definition.</li>
 *     <li><span>Relating Object </span> Object that defines the related object(s).</li>
 * </ul>
 */
public class TLinIfcRelDefinesByObject extends ALinIfcRelDefines {

  /**
   * The set is stored as given, not copied, so later changes by the caller show through this
   * getter; it stays null until set.
   */
  private Set<ALinIfcObject> relatedObjects;
  private ALinIfcObject relatingObject;

  public Set<ALinIfcObject> getRelatedObjects() {
    return relatedObjects;
  }

  public void setRelatedObjects(Set<ALinIfcObject> aRelatedObjects) {
    relatedObjects = aRelatedObjects;
  }

  public ALinIfcObject getRelatingObject() {
    return relatingObject;
  }

  public void setRelatingObject(ALinIfcObject aRelatingObject) {
    relatingObject = aRelatingObject;
  }

  /**
   * Double dispatch: each subclass overrides this so the visitor receives the most specific type
   * rather than a supertype.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelDefinesByObject(this);
  }
}
