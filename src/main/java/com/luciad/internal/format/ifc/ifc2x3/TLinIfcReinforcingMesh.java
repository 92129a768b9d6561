/*
 * Carries eight measures of a reinforcing mesh: its length and width, plus the diameter,
 * cross-section area and spacing given separately for the longitudinal and the transverse bars.
 * The class only stores and returns these values. No setter checks its argument, and no value is
 * derived from another, so a cross-section area stays whatever was set even if the matching
 * diameter later changes.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcReinforcingMesh extends ALinIfcReinforcingElement {

  private TLinIfcPositiveLengthMeasure fMeshLength;
  private TLinIfcPositiveLengthMeasure fMeshWidth;
  /**
   * The longitudinal and transverse fields come in pairs of the same types, so calling the wrong
   * direction's setter still compiles and runs; callers must keep the two directions apart
   * themselves.
   */
  private TLinIfcPositiveLengthMeasure fLongitudinalBarNominalDiameter;
  private TLinIfcPositiveLengthMeasure fTransverseBarNominalDiameter;
  private TLinIfcAreaMeasure fLongitudinalBarCrossSectionArea;
  private TLinIfcAreaMeasure fTransverseBarCrossSectionArea;
  private TLinIfcPositiveLengthMeasure fLongitudinalBarSpacing;
  private TLinIfcPositiveLengthMeasure fTransverseBarSpacing;

  public TLinIfcPositiveLengthMeasure getMeshLength() {
    return fMeshLength;
  }

  public void setMeshLength(TLinIfcPositiveLengthMeasure aMeshLength) {
    fMeshLength = aMeshLength;
  }

  public TLinIfcPositiveLengthMeasure getMeshWidth() {
    return fMeshWidth;
  }

  public void setMeshWidth(TLinIfcPositiveLengthMeasure aMeshWidth) {
    fMeshWidth = aMeshWidth;
  }

  public TLinIfcPositiveLengthMeasure getLongitudinalBarNominalDiameter() {
    return fLongitudinalBarNominalDiameter;
  }

  public void setLongitudinalBarNominalDiameter(TLinIfcPositiveLengthMeasure aLongitudinalBarNominalDiameter) {
    fLongitudinalBarNominalDiameter = aLongitudinalBarNominalDiameter;
  }

  public TLinIfcPositiveLengthMeasure getTransverseBarNominalDiameter() {
    return fTransverseBarNominalDiameter;
  }

  public void setTransverseBarNominalDiameter(TLinIfcPositiveLengthMeasure aTransverseBarNominalDiameter) {
    fTransverseBarNominalDiameter = aTransverseBarNominalDiameter;
  }

  public TLinIfcAreaMeasure getLongitudinalBarCrossSectionArea() {
    return fLongitudinalBarCrossSectionArea;
  }

  public void setLongitudinalBarCrossSectionArea(TLinIfcAreaMeasure aLongitudinalBarCrossSectionArea) {
    fLongitudinalBarCrossSectionArea = aLongitudinalBarCrossSectionArea;
  }

  public TLinIfcAreaMeasure getTransverseBarCrossSectionArea() {
    return fTransverseBarCrossSectionArea;
  }

  public void setTransverseBarCrossSectionArea(TLinIfcAreaMeasure aTransverseBarCrossSectionArea) {
    fTransverseBarCrossSectionArea = aTransverseBarCrossSectionArea;
  }

  public TLinIfcPositiveLengthMeasure getLongitudinalBarSpacing() {
    return fLongitudinalBarSpacing;
  }

  public void setLongitudinalBarSpacing(TLinIfcPositiveLengthMeasure aLongitudinalBarSpacing) {
    fLongitudinalBarSpacing = aLongitudinalBarSpacing;
  }

  public TLinIfcPositiveLengthMeasure getTransverseBarSpacing() {
    return fTransverseBarSpacing;
  }

  public void setTransverseBarSpacing(TLinIfcPositiveLengthMeasure aTransverseBarSpacing) {
    fTransverseBarSpacing = aTransverseBarSpacing;
  }

  /**
   * Overrides the inherited visitor entry so that the visitor's mesh-specific method, not a
   * base-class one, receives this object.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcReinforcingMesh(this);
  }
}
