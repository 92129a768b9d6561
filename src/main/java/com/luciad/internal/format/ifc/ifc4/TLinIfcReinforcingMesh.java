package com.luciad.internal.format.ifc.ifc4;

/**
 * An IfcReinforcingMesh represents a mesh of longitudinal and transverse reinforcing bars.
 */
public class TLinIfcReinforcingMesh extends ALinIfcReinforcingElement {

  /**
   * Length and width give the sheet size; the spacings below give the gap between wires in each
   * direction.
   */
  private TLinIfcPositiveLengthMeasure meshLength;
  private TLinIfcPositiveLengthMeasure meshWidth;
  private TLinIfcPositiveLengthMeasure longitudinalBarNominalDiameter;
  private TLinIfcPositiveLengthMeasure transverseBarNominalDiameter;
  /**
   * This area leaves out the transverse bars, while transverseBarCrossSectionArea is for one
   * transverse bar, so the two are not measured the same way.
   */
  private TLinIfcAreaMeasure longitudinalBarCrossSectionArea;
  private TLinIfcAreaMeasure transverseBarCrossSectionArea;
  /**
   * Longitudinal and transverse spacing are kept apart and may differ.
   */
  private TLinIfcPositiveLengthMeasure longitudinalBarSpacing;
  private TLinIfcPositiveLengthMeasure transverseBarSpacing;
  /**
   * Predefined type of this mesh occurrence, from the same enum the mesh type uses.
   */
  private ELinIfcReinforcingMeshTypeEnum predefinedType;

  /**
   * Length of the mesh.
   */
  public TLinIfcPositiveLengthMeasure getMeshLength() {
    // Positive length measure, so a zero or negative length is not expected here.
    return meshLength;
  }

  public void setMeshLength(TLinIfcPositiveLengthMeasure meshLength) {
    this.meshLength = meshLength;
  }

  /**
   * The width of the mesh.
   */
  public TLinIfcPositiveLengthMeasure getMeshWidth() {
    return meshWidth;
  }

  public void setMeshWidth(TLinIfcPositiveLengthMeasure meshWidth) {
    this.meshWidth = meshWidth;
  }

  /**
   * Bar diameter of the longitudinal wires to be used for representation purpose and also a
   * criteria for selecting a reinforcement bar.
   */
  public TLinIfcPositiveLengthMeasure getLongitudinalBarNominalDiameter() {
    return longitudinalBarNominalDiameter;
  }

  public void setLongitudinalBarNominalDiameter(TLinIfcPositiveLengthMeasure longitudinalBarNominalDiameter) {
    this.longitudinalBarNominalDiameter = longitudinalBarNominalDiameter;
  }

  /**
   * Bar diameter of the transverse wires to be used for representation purpose and also a
   * criteria for selecting a reinforcement bar.
   */
  public TLinIfcPositiveLengthMeasure getTransverseBarNominalDiameter() {
    return transverseBarNominalDiameter;
  }

  public void setTransverseBarNominalDiameter(TLinIfcPositiveLengthMeasure transverseBarNominalDiameter) {
    this.transverseBarNominalDiameter = transverseBarNominalDiameter;
  }

  /**
   * Cross section area of the reinforcing bars in longitudinal directions, not including the
   * transverse directions.
   */
  public TLinIfcAreaMeasure getLongitudinalBarCrossSectionArea() {
    return longitudinalBarCrossSectionArea;
  }

  /**
   * Covers only the longitudinal direction; transverse bars are held in a separate field.
   */
  public void setLongitudinalBarCrossSectionArea(TLinIfcAreaMeasure longitudinalBarCrossSectionArea) {
    this.longitudinalBarCrossSectionArea = longitudinalBarCrossSectionArea;
  }

  /**
   * Area of an individual reinforcement bar in the transverse direction.
   */
  public TLinIfcAreaMeasure getTransverseBarCrossSectionArea() {
    return transverseBarCrossSectionArea;
  }

  /**
   * Area of a single transverse bar, not the sum of all of them.
   */
  public void setTransverseBarCrossSectionArea(TLinIfcAreaMeasure transverseBarCrossSectionArea) {
    this.transverseBarCrossSectionArea = transverseBarCrossSectionArea;
  }

  /**
   * The spacing for longitudinal reinforcement bars.
   */
  public TLinIfcPositiveLengthMeasure getLongitudinalBarSpacing() {
    return longitudinalBarSpacing;
  }

  /**
   * Spacing is set apart from the wire diameters and no check is made that they fit together.
   */
  public void setLongitudinalBarSpacing(TLinIfcPositiveLengthMeasure longitudinalBarSpacing) {
    this.longitudinalBarSpacing = longitudinalBarSpacing;
  }

  /**
   * The spacing for transverse reinforcement bars.
   */
  public TLinIfcPositiveLengthMeasure getTransverseBarSpacing() {
    return transverseBarSpacing;
  }

  public void setTransverseBarSpacing(TLinIfcPositiveLengthMeasure transverseBarSpacing) {
    this.transverseBarSpacing = transverseBarSpacing;
  }

  /**
   * Identifies the predefined types of a reinforcing mesh element from which the type required may be set.
   */
  public ELinIfcReinforcingMeshTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcReinforcingMeshTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  /**
   * Dispatches to the mesh-specific visitor method, separate from the bar and mesh type methods.
   */
  @Override
  public void accept(ILcdModelVisitor aIfcVisitor) {
    aIfcVisitor.visitIfcReinforcingMesh(this);
  }
}
