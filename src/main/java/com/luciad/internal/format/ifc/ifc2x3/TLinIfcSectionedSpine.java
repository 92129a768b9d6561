/*
 * Holds a spine curve plus an ordered list of cross-section profiles and an ordered list of 3D
 * placements, and passes itself to a model visitor through accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcSectionedSpine
  extends ALinIfcGeometricRepresentationItem {

  private TLinIfcCompositeCurve spineCurve;
  /**
   * Unlike the Sets used elsewhere, Lists keep element order and allow duplicates. Nothing ties
   * this list's length to crossSectionPositions, so callers reading the two lists pairwise must
   * keep them in step.
   */
  private List<ALinIfcProfileDef> crossSections;
  private List<TLinIfcAxis2Placement3D> crossSectionPositions;

//
// Properties.
//

  public TLinIfcCompositeCurve getSpineCurve() {
    return spineCurve;
  }

  public void setSpineCurve(TLinIfcCompositeCurve aSpineCurve) {
    spineCurve = aSpineCurve;
  }

  public List<ALinIfcProfileDef> getCrossSections() {
    return crossSections;
  }

  public void setCrossSections(List<ALinIfcProfileDef> aCrossSections) {
    crossSections = aCrossSections;
  }

  public List<TLinIfcAxis2Placement3D> getCrossSectionPositions() {
    return crossSectionPositions;
  }

  public void setCrossSectionPositions(List<TLinIfcAxis2Placement3D> aCrossSectionPositions) {
    crossSectionPositions = aCrossSectionPositions;
  }

//
// Visitable.
//

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSectionedSpine(this);
  }
}
