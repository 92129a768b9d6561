package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * Describes a spine by a composite curve, a list of cross-section profiles and a list of 3D
 * placements for them. Each list is stored as given, and accept dispatches to the sectioned-spine
 * visit.
 */
public class TLinIfcSectionedSpine extends ALinIfcGeometricRepresentationItem {

  public TLinIfcCompositeCurve getSpineCurve() {
    return spineCurve;
  }

  public void setSpineCurve(TLinIfcCompositeCurve spineCurve) {
    this.spineCurve = spineCurve;
  }

  /**
   * Held apart from the placement list, and nothing here keeps the two lists the same length, so
   * code that pairs them by index must check the sizes itself.
   */
  public List<TLinIfcProfileDef> getCrossSections() {
    return crossSections;
  }

  public void setCrossSections(List<TLinIfcProfileDef> crossSections) {
    this.crossSections = crossSections;
  }

  public List<TLinIfcAxis2Placement3D> getCrossSectionPositions() {
    return crossSectionPositions;
  }

  public void setCrossSectionPositions(List<TLinIfcAxis2Placement3D> crossSectionPositions) {
    this.crossSectionPositions = crossSectionPositions;
  }

  private TLinIfcCompositeCurve spineCurve;
  private List<TLinIfcProfileDef> crossSections;
  private List<TLinIfcAxis2Placement3D> crossSectionPositions;

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSectionedSpine(this);
  }
}
