/*
 * Same segment data as its parent composite curve, visited through its own on-surface callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCompositeCurveOnSurface extends TLinIfcCompositeCurve implements ILinIfcCurveOnSurface{

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCompositeCurveOnSurface(this);
  }
}
