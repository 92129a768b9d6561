/*
 * Abstract property set definition adding three sets: the type objects it defines, the template
 * relationships that define it, and the property relationships for occurrences. Quantity sets and
 * predefined property sets extend it, inheriting these sets along with the context and association
 * sets from the property definition base.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;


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

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor) ;
}
