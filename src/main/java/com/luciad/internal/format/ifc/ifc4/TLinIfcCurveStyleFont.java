/*
 * Describes a named curve font as an ordered list of dash patterns. setPatternList keeps the
 * caller's list itself rather than a copy, so later changes to that list show through
 * getPatternList, and accept routes to visitIfcCurveStyleFont.
 */
package com.luciad.internal.format.ifc.ifc4;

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

  public void setPatternList(List<TLinIfcCurveStyleFontPattern> aPatternList) {
    patternList = aPatternList;
  }
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCurveStyleFont(this);
  }
}
