/*
 * A length measure subtype that adds no state. The one-argument constructor passes the boxed
 * Double unchanged to the length measure constructor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcNonNegativeLengthMeasure extends TLinIfcLengthMeasure implements ILinIfcMeasureValue
{
  public TLinIfcNonNegativeLengthMeasure()
  {
  }

  public TLinIfcNonNegativeLengthMeasure( Double value )
  {
    super( value );
  }

  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcNonNegativeLengthMeasure( this );
  }
}
