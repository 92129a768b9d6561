/*
 * Names a curve font, holds its ordered list of TLinIfcCurveStyleFontPattern entries, and sends
 * visitors to visitIfcCurveStyleFont.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcCurveStyleFont extends ALinIfc implements ILinIfcCurveStyleFontSelect {

  private TLinIfcLabel name;
  private List<TLinIfcCurveStyleFontPattern> patternList;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName( TLinIfcLabel name ) {
    this.name = name;
  }

  /**
   * The list is returned and stored by reference. Because it is a List, it keeps entry order and
   * can hold the same pattern more than once.
   */
  public List<TLinIfcCurveStyleFontPattern> getPatternList() {
    return patternList;
  }

  public void setPatternList( List<TLinIfcCurveStyleFontPattern> patternList ) {
    this.patternList = patternList;
  }

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcCurveStyleFont( this );
  }

}
