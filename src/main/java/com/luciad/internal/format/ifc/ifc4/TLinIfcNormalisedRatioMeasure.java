/*
 * Ratio measure typed as normalised and usable wherever a colour-or-factor, measure value or size
 * select is expected. The value goes unchecked to the parent constructor.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcNormalisedRatioMeasure extends TLinIfcRatioMeasure implements ILinIfcColourOrFactor, ILinIfcMeasureValue, ILinIfcSizeSelect {

  public TLinIfcNormalisedRatioMeasure() {
  }

  public TLinIfcNormalisedRatioMeasure( Double aRatioMeasureValue ) {
    super( aRatioMeasureValue );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcNormalisedRatioMeasure( this );
  }
}
