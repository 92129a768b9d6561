/*
 * A spiral defined by one clothoid constant, held as a length measure, with visitors routed to the
 * clothoid callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcClothoid extends ALinIfcSpiral {

  private TLinIfcLengthMeasure clothoidConstant;

  public TLinIfcLengthMeasure getClothoidConstant() {
    return clothoidConstant;
  }

  public void setClothoidConstant(TLinIfcLengthMeasure clothoidConstant) {
    this.clothoidConstant = clothoidConstant;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcClothoid(this);
  }
}
