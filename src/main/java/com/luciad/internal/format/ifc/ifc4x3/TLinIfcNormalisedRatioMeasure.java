/*
 * A ratio measure subtype with no added state. Through its three interfaces it can serve as a
 * colour-or-factor, a measure value or a size select.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcNormalisedRatioMeasure extends TLinIfcRatioMeasure implements ILinIfcColourOrFactor, ILinIfcMeasureValue, ILinIfcSizeSelect
{
  public TLinIfcNormalisedRatioMeasure()
  {
  }

  public TLinIfcNormalisedRatioMeasure( Double value )
  {
    super( value );
  }

  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcNormalisedRatioMeasure( this );
  }
}
