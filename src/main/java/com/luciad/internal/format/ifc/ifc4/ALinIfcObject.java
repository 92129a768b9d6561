/*
 * Adds an object type label and four sets of relationship objects to ALinIfcObjectDefinition, each
 * a plain field with a getter and a setter. isDeclaredBy and declares share the
 * TLinIfcRelDefinesByObject element type and are told apart only by which accessor fills or reads
 * them.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcObject extends ALinIfcObjectDefinition {

  private TLinIfcLabel objectType;
  private Set<TLinIfcRelDefinesByObject> isDeclaredBy;
  private Set<TLinIfcRelDefinesByObject> declares;
  private Set<TLinIfcRelDefinesByType> isTypedBy;
  private Set<TLinIfcRelDefinesByProperties> isDefinedBy;

  public ALinIfcObject() {
    super();
  }

  public TLinIfcLabel getObjectType() {
    return objectType;
  }

  public void setObjectType(TLinIfcLabel aObjectType) {
    objectType = aObjectType;
  }

  public Set<TLinIfcRelDefinesByObject> getIsDeclaredBy() {
    return isDeclaredBy;
  }

  public void setIsDeclaredBy(Set<TLinIfcRelDefinesByObject> aIsDeclaredBy) {
    isDeclaredBy = aIsDeclaredBy;
  }

  public Set<TLinIfcRelDefinesByObject> getDeclares() {
    return declares;
  }

  public void setDeclares(Set<TLinIfcRelDefinesByObject> aDeclares) {
    declares = aDeclares;
  }

  public Set<TLinIfcRelDefinesByType> getIsTypedBy() {
    return isTypedBy;
  }

  /**
   * Setters keep the given set itself; passing null clears the field, and the matching getter then
   * returns null.
   */
  public void setIsTypedBy(Set<TLinIfcRelDefinesByType> aIsTypedBy) {
    isTypedBy = aIsTypedBy;
  }

  public Set<TLinIfcRelDefinesByProperties> getIsDefinedBy() {
    return isDefinedBy;
  }

  public void setIsDefinedBy(Set<TLinIfcRelDefinesByProperties> aIsDefinedBy) {
    isDefinedBy = aIsDefinedBy;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
