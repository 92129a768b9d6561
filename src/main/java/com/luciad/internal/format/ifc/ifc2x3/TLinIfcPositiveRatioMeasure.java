/*
 * Holds a ratio value like its parent type. It reports itself to visitors through its own
 * callback, so positive ratios can be handled apart from plain ones.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <code>IfcPositiveRatioMeasure = IfcRatioMeasure;</code>
 */
public class TLinIfcPositiveRatioMeasure extends TLinIfcRatioMeasure implements ILinIfcMeasureValue, ILinIfcSizeSelect {
  public TLinIfcPositiveRatioMeasure() {
  }

  public TLinIfcPositiveRatioMeasure(Double aDouble) {
    // Passes the boxed value up unchanged; no sign check is made here.
    super(aDouble);
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPositiveRatioMeasure(this);
  }
}
