/*
 * Wraps an Integer as a simple value by passing it unchanged to the TLinIfcInteger constructors,
 * and visits through visitIfcPositiveInteger.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Class TLinIfcPositiveInteger declares the simple-type of the ifc-specification.
 */
public class TLinIfcPositiveInteger extends TLinIfcInteger implements ILinIfcSimpleValue {

  public TLinIfcPositiveInteger() {
    super();
  }

  public TLinIfcPositiveInteger(final Integer value) {
    super(value);
  }

  @Override
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPositiveInteger(this);
  }
}
