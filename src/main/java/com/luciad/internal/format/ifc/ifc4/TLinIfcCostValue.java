/*
 * Adds no state to the applied-value parent and only redirects visitors to their cost-value
 * method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCostValue extends TLinIfcAppliedValue {

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcCostValue(this);
  }
}
