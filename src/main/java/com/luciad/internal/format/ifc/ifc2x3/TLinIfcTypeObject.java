/*
 * Defines a type object with an applicable occurrence label, a set of property set definitions and
 * a set of defines-by-type relations. It calls the visitor's type-object method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcTypeObject
    extends ALinIfcObjectDefinition {

  private TLinIfcLabel applicableOccurrence;
  /**
   * Both collections are sets held by reference, so adding to a returned set changes this object.
   * They stay null until set rather than starting empty.
   */
  private Set<ALinIfcPropertySetDefinition> hasPropertySets;
  private Set<TLinIfcRelDefinesByType> objectTypeOf;

  public TLinIfcLabel getApplicableOccurrence() {
    return applicableOccurrence;
  }

  public void setApplicableOccurrence(TLinIfcLabel applicableOccurrence) {
    this.applicableOccurrence = applicableOccurrence;
  }

  public Set<ALinIfcPropertySetDefinition> getHasPropertySets() {
    return hasPropertySets;
  }

  public void setHasPropertySets(Set<ALinIfcPropertySetDefinition> hasPropertySets) {
    this.hasPropertySets = hasPropertySets;
  }

  public Set<TLinIfcRelDefinesByType> getObjectTypeOf() {
    return objectTypeOf;
  }

  public void setObjectTypeOf(Set<TLinIfcRelDefinesByType> objectTypeOf) {
    this.objectTypeOf = objectTypeOf;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcTypeObject(this);
  }
}
