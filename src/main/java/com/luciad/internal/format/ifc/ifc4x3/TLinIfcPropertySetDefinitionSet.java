/*
 * Wraps a set of property set definitions so it can stand wherever
 * ILinIfcPropertySetDefinitionSelect is expected; unlike the entity classes, it extends no base
 * class.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcPropertySetDefinitionSet implements ILinIfcPropertySetDefinitionSelect {
  private Set<ALinIfcPropertySetDefinition> value;

  public TLinIfcPropertySetDefinitionSet() {
  }

  public TLinIfcPropertySetDefinitionSet(Set<ALinIfcPropertySetDefinition> aValue) {
    value = aValue;
  }

  public Set<ALinIfcPropertySetDefinition> getValue() {
    return value;
  }

  public void setValue(Set<ALinIfcPropertySetDefinition> value) {
    this.value = value;
  }

  @Override
  public String toString() {
    // Drops the first four characters of the runtime class's simple name, so this class prints as
    // IfcPropertySetDefinitionSet followed by the set in braces, or {null} before a value is set.
    return getClass().getSimpleName().substring(4) + "{" + value + "}";
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPropertySetDefinitionSet(this);
  }
}
