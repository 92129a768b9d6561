/*
 * Adds to a property definition three sets of links: type objects, template relations and property
 * relations. Like the superclass fields, each stays null until set, and each setter keeps the
 * caller's set rather than a copy.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_PROPERTY_SET_DEFINITION entity.
 * 
 * IfcPropertySetDefinition is an abstract supertype of different groupings, or combinations of property declarations.
 */
public abstract class ALinIfcPropertySetDefinition extends ALinIfcPropertyDefinition implements ILinIfcPropertySetDefinitionSelect {

  private Set<TLinIfcTypeObject> definesType;
  private Set<TLinIfcRelDefinesByTemplate> isDefinedBy;
  private Set<TLinIfcRelDefinesByProperties> definesOccurrence;

  public Set<TLinIfcTypeObject> getDefinesType() {
    return definesType;
  }

  public void setDefinesType(Set<TLinIfcTypeObject> definesType) {
    this.definesType = definesType;
  }

  public Set<TLinIfcRelDefinesByTemplate> getIsDefinedBy() {
    return isDefinedBy;
  }

  public void setIsDefinedBy(Set<TLinIfcRelDefinesByTemplate> isDefinedBy) {
    this.isDefinedBy = isDefinedBy;
  }

  public Set<TLinIfcRelDefinesByProperties> getDefinesOccurrence() {
    return definesOccurrence;
  }

  public void setDefinesOccurrence(Set<TLinIfcRelDefinesByProperties> definesOccurrence) {
    this.definesOccurrence = definesOccurrence;
  }

  /**
   * Re-declared abstract so every concrete subclass must implement its own visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor visitor);

}
