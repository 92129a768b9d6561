/*
 * Extends the one-direction repeat factor with a second vector. It overrides accept so visitors
 * see this subtype through its own method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcTwoDirectionRepeatFactor
    extends TLinIfcOneDirectionRepeatFactor {

  private TLinIfcVector secondRepeatFactor;

  public TLinIfcVector getSecondRepeatFactor() {
    return secondRepeatFactor;
  }

  public void setSecondRepeatFactor(TLinIfcVector secondRepeatFactor) {
    this.secondRepeatFactor = secondRepeatFactor;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcTwoDirectionRepeatFactor(this);
  }
}
