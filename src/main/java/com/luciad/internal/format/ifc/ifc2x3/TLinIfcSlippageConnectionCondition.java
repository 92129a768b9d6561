/*
 * Holds three length measures, one per axis, for a structural connection condition, each set and
 * read on its own; accept routes visitors to their slippage-connection-condition callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Representation of the entity IfcSlippageConnectionCondition
 */
public class TLinIfcSlippageConnectionCondition extends ALinIfcStructuralConnectionCondition {

  /**
   * Each axis field stays null until its own setter is called, and none of the three depends on
   * the others.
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
