/*
 * Connection condition that stores three slippage lengths, one for each of the X, Y and Z axes,
 * and sends visitors to the slippage connection condition visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSlippageConnectionCondition extends ALinIfcStructuralConnectionCondition {

  /**
   * Each axis is set on its own, with no checks, so any subset of the three can be null.
   */
  private TLinIfcLengthMeasure slippageX;
  private TLinIfcLengthMeasure slippageY;
  private TLinIfcLengthMeasure slippageZ;

  public TLinIfcLengthMeasure getSlippageX() {
    return slippageX;
  }

  public void setSlippageX(TLinIfcLengthMeasure aSlippageX) {
    slippageX = aSlippageX;
  }

  public TLinIfcLengthMeasure getSlippageY() {
    return slippageY;
  }

  public void setSlippageY(TLinIfcLengthMeasure aSlippageY) {
    slippageY = aSlippageY;
  }

  public TLinIfcLengthMeasure getSlippageZ() {
    return slippageZ;
  }

  public void setSlippageZ(TLinIfcLengthMeasure aSlippageZ) {
    slippageZ = aSlippageZ;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcSlippageConnectionCondition(this);
  }
}
