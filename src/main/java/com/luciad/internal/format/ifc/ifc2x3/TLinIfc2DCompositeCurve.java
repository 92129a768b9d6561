package com.luciad.internal.format.ifc.ifc2x3;

/**
 * A 2D Bounded composite curve consisting of only segments with 2D Basis Curves.
 */
public class TLinIfc2DCompositeCurve extends TLinIfcCompositeCurve {

  /**
   * Implementation of the visitor pattern.
   * <p/>
   * <p>Implementation of this method should call the appropriate visitor method on the specified visitor.</p>
   *
   * @param aModelVisitor The visitor for this object.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    // Dispatches to the specific 2D overload rather than the general composite-curve one, so
    // visitors can handle this subtype separately.
    aModelVisitor.visitIfc2DCompositeCurve(this);
  }
}
