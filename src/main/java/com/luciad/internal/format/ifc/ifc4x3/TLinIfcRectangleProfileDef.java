/*
 * Holds two dimension measures, xDim and yDim, as independent mutable fields;
 * TLinIfcRectangleHollowProfileDef inherits both and overrides accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcRectangleProfileDef.
 */
public class TLinIfcRectangleProfileDef extends ALinIfcParameterizedProfileDef {

  private TLinIfcPositiveLengthMeasure xDim;
  private TLinIfcPositiveLengthMeasure yDim;

  public TLinIfcPositiveLengthMeasure getXDim() {
    return xDim;
  }

  public void setXDim(TLinIfcPositiveLengthMeasure xDim) {
    this.xDim = xDim;
  }

  public TLinIfcPositiveLengthMeasure getYDim() {
    return yDim;
  }

  public void setYDim(TLinIfcPositiveLengthMeasure yDim) {
    this.yDim = yDim;
  }

  /**
   * A subclass that does not override this method would be visited as a plain rectangle profile.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRectangleProfileDef(this);
  }
}
