/*
 * Holds an ordered list of distance-expression points and a tag, and dispatches itself to the
 * matching visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcOffsetCurveByDistances extends ALinIfcOffsetCurve {

  private List<TLinIfcPointByDistanceExpression> offsetValues;
  private TLinIfcLabel tag;

  public List<TLinIfcPointByDistanceExpression> getOffsetValues() {
    return offsetValues;
  }

  public void setOffsetValues(List<TLinIfcPointByDistanceExpression> offsetValues) {
    // The list is stored by reference and not copied, so later changes made by the caller show
    // through getOffsetValues.
    this.offsetValues = offsetValues;
  }

  public TLinIfcLabel getTag() {
    return tag;
  }

  public void setTag(TLinIfcLabel tag) {
    this.tag = tag;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcOffsetCurveByDistances(this);
  }
}
