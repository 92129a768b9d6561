/*
 * Property set definition holding a set of properties and dispatching to the property-set visit
 * method; the set is kept exactly as the caller passed it.
 */
package com.luciad.internal.format.ifc.ifc4;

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
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPropertySet(this);
  }
}
