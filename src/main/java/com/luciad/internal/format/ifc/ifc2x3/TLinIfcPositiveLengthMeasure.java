/*
 * Reuses TLinIfcLengthMeasure's value handling through both constructors, adds three select
 * interfaces so it fits those slots, and routes visitors to visitIfcPositiveLengthMeasure.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcPositiveLengthMeasure extends TLinIfcLengthMeasure
    implements ILinIfcHatchLineDistanceSelect, ILinIfcMeasureValue, ILinIfcSizeSelect {

  public TLinIfcPositiveLengthMeasure() {
  }

  public TLinIfcPositiveLengthMeasure(Double value) {
    super(value);
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPositiveLengthMeasure(this);
  }
}
