/*
 * Property set definition that groups its properties in a Set, so by the Set contract an equal
 * property appears at most once; accept dispatches through visitIfcPropertySet.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcPropertySet extends ALinIfcPropertySetDefinition {
  private Set<ALinIfcProperty> hasProperties;

  public Set<ALinIfcProperty> getHasProperties() {
    return hasProperties;
  }

  public void setHasProperties(Set<ALinIfcProperty> hasProperties) {
    this.hasProperties = hasProperties;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPropertySet(this);
  }
}
