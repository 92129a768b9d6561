package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>An IfcPropertySetDefinition defines a set of property definitions.</p>
 */
public abstract class ALinIfcPropertySetDefinition extends ALinIfcPropertyDefinition {

  /**
   * <p>Relationships that assign this property set definition to objects.</p>
   */
  private Set<TLinIfcRelDefinesByProperties> propertyDefinitionOf;


  /**
   * Type objects that use this property set definition; null until assigned.
   */
  private Set<TLinIfcTypeObject> definesType;


  /**
   * Returns the stored set directly, not a copy.
   */
  public Set<TLinIfcRelDefinesByProperties> getPropertyDefinitionOf() {
    return propertyDefinitionOf;
  }

  /**
   * @see #getPropertyDefinitionOf()
   */
  public void setPropertyDefinitionOf(Set<TLinIfcRelDefinesByProperties> propertyDefinitionOf) {
    // Stores the reference without copying or checking for null.
    this.propertyDefinitionOf = propertyDefinitionOf;
  }


  public Set<TLinIfcTypeObject> getDefinesType() {
    return definesType;
  }

  /**
   * @see #getDefinesType()
   */
  public void setDefinesType(Set<TLinIfcTypeObject> definesType) {
    // Replaces the whole set; the previous reference is dropped, not merged.
    this.definesType = definesType;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
