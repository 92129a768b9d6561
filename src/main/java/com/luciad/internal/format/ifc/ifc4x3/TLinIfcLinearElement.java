/*
 * Adds only visitor dispatch, routing traversal to visitIfcLinearElement.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcLinearElement extends ALinIfcProduct {

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcLinearElement(this);
  }
}
