/*
 * System subclass that adds a long-name label and dispatches to its own visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcZone extends TLinIfcSystem {

  private TLinIfcLabel longName;

  public TLinIfcLabel getLongName() {
    return longName;
  }

  public void setLongName(TLinIfcLabel aValue) {
    longName = aValue;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcZone(this);
  }
}
