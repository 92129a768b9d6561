/*
 * Types a length measure as non-negative in name only. Both constructors pass the value straight
 * to the parent, and nothing here rejects a negative number.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcNonNegativeLengthMeasure extends TLinIfcLengthMeasure implements ILinIfcMeasureValue {

  public TLinIfcNonNegativeLengthMeasure() {
  }

  public TLinIfcNonNegativeLengthMeasure( Double aLengthMeasureValue ) {
    super( aLengthMeasureValue );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcNonNegativeLengthMeasure( this );
  }
}
