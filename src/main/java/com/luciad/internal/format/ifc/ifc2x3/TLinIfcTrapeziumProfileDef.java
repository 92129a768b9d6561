/*
 * Defines a trapezium profile by bottom and top widths, a height and a top offset, and calls the
 * visitor's trapezium method through accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcTrapeziumProfileDef
    extends ALinIfcParameterizedProfileDef {

  /**
   * The three dimensions use the positive-length type, while topXOffset uses a separate, plain
   * length measure type, and nothing here checks either.
   */
  private TLinIfcPositiveLengthMeasure bottomXDim;
  private TLinIfcPositiveLengthMeasure topXDim;
  private TLinIfcPositiveLengthMeasure yDim;
  private TLinIfcLengthMeasure topXOffset;

  public TLinIfcPositiveLengthMeasure getBottomXDim() {
    return bottomXDim;
  }

  public void setBottomXDim(TLinIfcPositiveLengthMeasure bottomXDim) {
    this.bottomXDim = bottomXDim;
  }

  public TLinIfcPositiveLengthMeasure getTopXDim() {
    return topXDim;
  }

  public void setTopXDim(TLinIfcPositiveLengthMeasure topXDim) {
    this.topXDim = topXDim;
  }

  public TLinIfcPositiveLengthMeasure getYDim() {
    return yDim;
  }

  public void setYDim(TLinIfcPositiveLengthMeasure yDim) {
    this.yDim = yDim;
  }

  public TLinIfcLengthMeasure getTopXOffset() {
    return topXOffset;
  }

  public void setTopXOffset(TLinIfcLengthMeasure topXOffset) {
    this.topXOffset = topXOffset;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcTrapeziumProfileDef(this);
  }
}
