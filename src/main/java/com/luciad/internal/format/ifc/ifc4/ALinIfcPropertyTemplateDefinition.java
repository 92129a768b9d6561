/*
 * Stateless abstract layer between property definitions and property templates.
 */
package com.luciad.internal.format.ifc.ifc4;


public abstract class ALinIfcPropertyTemplateDefinition extends ALinIfcPropertyDefinition {

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
