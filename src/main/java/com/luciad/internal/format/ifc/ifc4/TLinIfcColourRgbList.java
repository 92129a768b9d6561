/*
 * Stores a list of lists of normalised-ratio measures as one presentation item; the setter keeps
 * the outer list by reference, so the caller's order and any later changes show through.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcColourRgbList extends ALinIfcPresentationItem {

  private List<List<TLinIfcNormalisedRatioMeasure>> colourList;

  public List<List<TLinIfcNormalisedRatioMeasure>> getColourList() {
    return colourList;
  }

  public void setColourList(List<List<TLinIfcNormalisedRatioMeasure>> aColourList) {
    colourList = aColourList;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcColourRgbList(this);
  }
}
