/*
 * Adds an object type label and four sets of definition relationships to the object-definition
 * base. isDeclaredBy and declares share the TLinIfcRelDefinesByObject type and differ only in
 * which field holds them. isTypedBy holds type relationships and isDefinedBy holds property
 * relationships. All fields are plain references and are null until their setters run.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public abstract class ALinIfcObject
    extends ALinIfcObjectDefinition {

  private TLinIfcLabel objectType;
  private Set<TLinIfcRelDefinesByObject> isDeclaredBy;
  private Set<TLinIfcRelDefinesByObject> declares;
  private Set<TLinIfcRelDefinesByType> isTypedBy;
  private Set<TLinIfcRelDefinesByProperties> isDefinedBy;

  public ALinIfcObject() {
  }

  public TLinIfcLabel getObjectType() {
    return objectType;
  }

  public void setObjectType( TLinIfcLabel aObjectType ) {
    objectType = aObjectType;
  }

  public Set<TLinIfcRelDefinesByObject> getIsDeclaredBy() {
    return isDeclaredBy;
  }

  /**
   * Stores the given set as is. Because declares takes the same type, passing one set to both
   * setters would make both getters return the same instance.
   */
  public void setIsDeclaredBy( Set<TLinIfcRelDefinesByObject> aIsDeclaredBy ) {
    isDeclaredBy = aIsDeclaredBy;
  }

  public Set<TLinIfcRelDefinesByObject> getDeclares() {
    return declares;
  }

  public void setDeclares( Set<TLinIfcRelDefinesByObject> aDeclares ) {
    declares = aDeclares;
  }

  public Set<TLinIfcRelDefinesByType> getIsTypedBy() {
    return isTypedBy;
  }

  public void setIsTypedBy( Set<TLinIfcRelDefinesByType> aIsTypedBy ) {
    isTypedBy = aIsTypedBy;
  }

  public Set<TLinIfcRelDefinesByProperties> getIsDefinedBy() {
    return isDefinedBy;
  }

  public void setIsDefinedBy( Set<TLinIfcRelDefinesByProperties> aIsDefinedBy ) {
    isDefinedBy = aIsDefinedBy;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
