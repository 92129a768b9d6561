package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * This entity is used as a means of providing a specific type of reinforcement mesh product, including giving
 * its material properties, shape characteristics, and appearance. This entity is also used to assign to products
 * the common type information such as nominal diameter or materials.
 */
public class TLinIfcReinforcingMeshType extends ALinIfcReinforcingElementType {

  /**
   * Type-level values shared by mesh occurrences; the occurrence class holds the same dimension
   * fields apart from bending.
   */
  private ELinIfcReinforcingMeshTypeEnum predefinedType;
  /**
   * Standard sheet length for this type, while an occurrence keeps its own length.
   */
  private TLinIfcPositiveLengthMeasure meshLength;
  private TLinIfcPositiveLengthMeasure meshWidth;
  private TLinIfcPositiveLengthMeasure longitudinalBarNominalDiameter;
  private TLinIfcPositiveLengthMeasure transverseBarNominalDiameter;
  /**
   * Longitudinal area excludes the transverse direction, but the transverse area is for one bar,
   * so the two should not be compared directly.
   */
  private TLinIfcAreaMeasure longitudinalBarCrossSectionArea;
  private TLinIfcAreaMeasure transverseBarCrossSectionArea;
  /**
   * Spacing runs along the mesh length for longitudinal wires.
   */
  private TLinIfcPositiveLengthMeasure longitudinalBarSpacing;
  /**
   * Spacing runs along the mesh width for transverse wires.
   */
  private TLinIfcPositiveLengthMeasure transverseBarSpacing;
  /**
   * The shape code decides how the bending parameters are read.
   */
  private TLinIfcLabel bendingShapeCode;
  /**
   * Entries are matched to the bending shape by position, so their order matters.
   */
  private List<ILinIfcBendingParameterSelect> bendingParameters;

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
   * The standard length of a mesh sheet.
   */
  public TLinIfcPositiveLengthMeasure getMeshLength() {
    return meshLength;
  }

  public void setMeshLength(TLinIfcPositiveLengthMeasure meshLength) {
    this.meshLength = meshLength;
  }

  /**
   * The standard width of a mesh sheet.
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
   * Cross section area of the reinforcing bars in longitudinal direction, not including the
   * transverse directions.
   */
  public TLinIfcAreaMeasure getLongitudinalBarCrossSectionArea() {
    // Returns only the longitudinal area, not including the transverse direction.
    return longitudinalBarCrossSectionArea;
  }

  public void setLongitudinalBarCrossSectionArea(TLinIfcAreaMeasure longitudinalBarCrossSectionArea) {
    this.longitudinalBarCrossSectionArea = longitudinalBarCrossSectionArea;
  }

  /**
   * Area of an individual reinforcement bar in the transverse direction.
   */
  public TLinIfcAreaMeasure getTransverseBarCrossSectionArea() {
    // Area of one transverse bar, not the total.
    return transverseBarCrossSectionArea;
  }

  public void setTransverseBarCrossSectionArea(TLinIfcAreaMeasure transverseBarCrossSectionArea) {
    this.transverseBarCrossSectionArea = transverseBarCrossSectionArea;
  }

  /**
   * The spacing along the length of the mesh for longitudinal rebar wires.
   */
  public TLinIfcPositiveLengthMeasure getLongitudinalBarSpacing() {
    return longitudinalBarSpacing;
  }

  public void setLongitudinalBarSpacing(TLinIfcPositiveLengthMeasure longitudinalBarSpacing) {
    this.longitudinalBarSpacing = longitudinalBarSpacing;
  }

  /**
   * The spacing along the width of the mesh for transverse rebar wires.
   */
  public TLinIfcPositiveLengthMeasure getTransverseBarSpacing() {
    return transverseBarSpacing;
  }

  public void setTransverseBarSpacing(TLinIfcPositiveLengthMeasure transverseBarSpacing) {
    this.transverseBarSpacing = transverseBarSpacing;
  }

  /**
   * The reference used to define the bending shape of the rebar.
   */
  public TLinIfcLabel getBendingShapeCode() {
    return bendingShapeCode;
  }

  public void setBendingShapeCode(TLinIfcLabel bendingShapeCode) {
    this.bendingShapeCode = bendingShapeCode;
  }

  /**
   * The dimension parameters to define the geometrical shape of the rebar. The order of these
   * parameters are according to the specifications of the bending shape.
   */
  public List<ILinIfcBendingParameterSelect> getBendingParameters() {
    // Returns the stored list itself; reordering it changes what each parameter means.
    return bendingParameters;
  }

  /**
   * Stores the list as is, without checking it against the bending shape code.
   */
  public void setBendingParameters(List<ILinIfcBendingParameterSelect> bendingParameters) {
    this.bendingParameters = bendingParameters;
  }

  /**
   * Dispatches to the mesh type visitor method, separate from the one for mesh occurrences.
   */
  @Override
  public void accept(ILcdModelVisitor aIfcVisitor) {
    aIfcVisitor.visitIfcReinforcingMeshType(this);
  }
}
