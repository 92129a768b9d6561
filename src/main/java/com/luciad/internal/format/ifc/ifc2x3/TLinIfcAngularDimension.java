package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>
 * Corresponds to the IFC entity IfcAngularDimension.
 * </p>
 */
public class TLinIfcAngularDimension extends TLinIfcDimensionCurveDirectedCallout {

  /**
   * Without this override the visitor would see the dimension callout supertype instead of this
   * subclass.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcAngularDimension(this);
  }
}
