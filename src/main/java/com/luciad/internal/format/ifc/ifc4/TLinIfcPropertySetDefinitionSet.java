/*
 * Wraps a set of property set definitions so it can be used where a property set definition select
 * is expected. Unlike the other classes shown, it has no base class, offers a constructor that
 * takes the value, and has its own toString.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcPropertySetDefinitionSet implements ILinIfcPropertySetDefinitionSelect {

  private Set<ALinIfcPropertySetDefinition> value;

  public TLinIfcPropertySetDefinitionSet() {
  }

  public TLinIfcPropertySetDefinitionSet(Set<ALinIfcPropertySetDefinition> value) {
    this.value = value;
  }

  public Set<ALinIfcPropertySetDefinition> getValue() {
    return value;
  }

  public void setValue(Set<ALinIfcPropertySetDefinition> value) {
    this.value = value;
  }

  @Override
  public String toString() {
    // Drops the first four characters of the simple class name, so this class prints as
    // IfcPropertySetDefinitionSet{ followed by the set's own toString, or by null when unset, and
    // a closing brace.
    return this.getClass().getSimpleName().substring(4) + "{" + value + "}";
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPropertySetDefinitionSet(this);
  }
}
