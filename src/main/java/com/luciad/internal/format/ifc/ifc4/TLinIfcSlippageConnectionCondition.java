package com.luciad.internal.format.ifc.ifc4;

/**
 * {@link TLinIfcSlippageConnectionCondition} defines the slippage of structural connection condition at one end of one structural curve member at one node.
 */
public class TLinIfcSlippageConnectionCondition extends ALinIfcStructuralConnectionCondition {
  /**
   * Each axis is a separate length measure, null until set; a null axis is stored as is, not
   * replaced by zero.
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
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSlippageConnectionCondition(this);
  }
}
