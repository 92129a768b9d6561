/*
 * Records one reinforcing mesh as a mutable bean: its length and width, and for each of the two
 * bar directions a nominal diameter, a cross-section area and a spacing, plus a predefined type.
 * Every field is a wrapper or enum reference that is null until its setter runs, and setters store
 * values unchecked. accept hands the mesh to the visitor's mesh method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <p>
 * In ISO format, this corresponds to the IfcReinforcingMesh class.
 * </p>
 */
public class TLinIfcReinforcingMesh extends ALinIfcReinforcingElement {

  private TLinIfcPositiveLengthMeasure meshLength;
  private TLinIfcPositiveLengthMeasure meshWidth;
  /**
   * The longitudinal and transverse values come in matching triples of diameter, area and spacing.
   * Changing one direction's triple leaves the other untouched.
   */
  private TLinIfcPositiveLengthMeasure longitudinalBarNominalDiameter;
  private TLinIfcPositiveLengthMeasure transverseBarNominalDiameter;
  /**
   * Areas are kept beside the diameters rather than computed from them. A caller who changes a
   * diameter has to set the matching area too if both must agree.
   */
  private TLinIfcAreaMeasure longitudinalBarCrossSectionArea;
  private TLinIfcAreaMeasure transverseBarCrossSectionArea;
  /**
   * Spacing, like the other lengths here, is typed as a positive length, but the setter performs
   * no check of its own.
   */
  private TLinIfcPositiveLengthMeasure longitudinalBarSpacing;
  private TLinIfcPositiveLengthMeasure transverseBarSpacing;
  private ELinIfcReinforcingMeshTypeEnum predefinedType;

  public TLinIfcPositiveLengthMeasure getMeshLength() {
    return meshLength;
  }

  public void setMeshLength(TLinIfcPositiveLengthMeasure aMeshLength) {
    meshLength = aMeshLength;
  }

  public TLinIfcPositiveLengthMeasure getMeshWidth() {
    return meshWidth;
  }

  public void setMeshWidth(TLinIfcPositiveLengthMeasure aMeshWidth) {
    meshWidth = aMeshWidth;
  }

  public TLinIfcPositiveLengthMeasure getLongitudinalBarNominalDiameter() {
    return longitudinalBarNominalDiameter;
  }

  public void setLongitudinalBarNominalDiameter(TLinIfcPositiveLengthMeasure aLongitudinalBarNominalDiameter) {
    longitudinalBarNominalDiameter = aLongitudinalBarNominalDiameter;
  }

  public TLinIfcPositiveLengthMeasure getTransverseBarNominalDiameter() {
    return transverseBarNominalDiameter;
  }

  public void setTransverseBarNominalDiameter(TLinIfcPositiveLengthMeasure aTransverseBarNominalDiameter) {
    transverseBarNominalDiameter = aTransverseBarNominalDiameter;
  }

  public TLinIfcAreaMeasure getLongitudinalBarCrossSectionArea() {
    return longitudinalBarCrossSectionArea;
  }

  public void setLongitudinalBarCrossSectionArea(TLinIfcAreaMeasure aLongitudinalBarCrossSectionArea) {
    longitudinalBarCrossSectionArea = aLongitudinalBarCrossSectionArea;
  }

  public TLinIfcAreaMeasure getTransverseBarCrossSectionArea() {
    return transverseBarCrossSectionArea;
  }

  public void setTransverseBarCrossSectionArea(TLinIfcAreaMeasure aTransverseBarCrossSectionArea) {
    transverseBarCrossSectionArea = aTransverseBarCrossSectionArea;
  }

  public TLinIfcPositiveLengthMeasure getLongitudinalBarSpacing() {
    return longitudinalBarSpacing;
  }

  public void setLongitudinalBarSpacing(TLinIfcPositiveLengthMeasure aLongitudinalBarSpacing) {
    longitudinalBarSpacing = aLongitudinalBarSpacing;
  }

  public TLinIfcPositiveLengthMeasure getTransverseBarSpacing() {
    return transverseBarSpacing;
  }

  public void setTransverseBarSpacing(TLinIfcPositiveLengthMeasure aTransverseBarSpacing) {
    transverseBarSpacing = aTransverseBarSpacing;
  }

  public ELinIfcReinforcingMeshTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcReinforcingMeshTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcReinforcingMesh(this);
  }
}
