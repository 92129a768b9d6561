/*
 * Names a curve font and holds its ordered list of dash patterns; accept dispatches to the
 * visitor's curve-style-font callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcCurveStyleFont extends ALinIfcPresentationItem implements ILinIfcCurveStyleFontSelect {

  private TLinIfcLabel name;
  private List<TLinIfcCurveStyleFontPattern> patternList;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public List<TLinIfcCurveStyleFontPattern> getPatternList() {
    return patternList;
  }

  /**
   * Stores the caller's list itself rather than a copy, so later edits to that list show through
   * getPatternList.
   */
  public void setPatternList(List<TLinIfcCurveStyleFontPattern> aPatternList) {
    patternList = aPatternList;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCurveStyleFont(this);
  }

}
