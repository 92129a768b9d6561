/*
 * Adds nothing beyond dispatching visitors to visitIfcLinearPositioningElement.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcLinearPositioningElement extends ALinIfcPositioningElement {

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcLinearPositioningElement(this);
  }
}
