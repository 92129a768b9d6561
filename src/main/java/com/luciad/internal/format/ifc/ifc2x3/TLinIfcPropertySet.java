/*
 * Property set definition that holds its properties as a set of abstract property objects; accept
 * routes visitors to the property-set callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <code>IfcPropertySet = ENTITY
 *    SUBTYPE OF ( IfcPropertySetDefinition);
 *             HasProperties                           : SET [1:?] OF IfcProperty;
 *    END_ENTITY;
 * </code>
 */
public class TLinIfcPropertySet extends ALinIfcPropertySetDefinition{
  /**
   * Stored by reference; the schema's minimum of one property is not enforced here.
   */
  private Set<ALinIfcProperty> hasProperties;

  public TLinIfcPropertySet() {
  }

  public Set<ALinIfcProperty> getHasProperties() {
    return hasProperties;
  }

  public void setHasProperties(Set<ALinIfcProperty> aHasProperties) {
    hasProperties = aHasProperties;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPropertySet(this);
  }
}
