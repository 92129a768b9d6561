/*
 * Describes a rectangle profile by its two side lengths, held as positive-length measure objects
 * that stay null until set. TLinIfcRectangleHollowProfileDef extends it and overrides accept with
 * its own visitor method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRectangleProfileDef extends ALinIfcParameterizedProfileDef {

  private TLinIfcPositiveLengthMeasure xDim;
  private TLinIfcPositiveLengthMeasure yDim;

  public TLinIfcPositiveLengthMeasure getXDim() {
    return xDim;
  }

  public void setXDim(TLinIfcPositiveLengthMeasure aXDim) {
    xDim = aXDim;
  }

  public TLinIfcPositiveLengthMeasure getYDim() {
    return yDim;
  }

  public void setYDim(TLinIfcPositiveLengthMeasure aYDim) {
    yDim = aYDim;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRectangleProfileDef(this);
  }
}
