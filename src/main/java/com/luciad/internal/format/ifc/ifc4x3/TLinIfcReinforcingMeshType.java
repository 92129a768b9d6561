/*
 * Describes a reinforcing mesh type: it repeats every size, spacing and area value a mesh holds
 * and adds a bending shape code and a list of bending parameters. All values are stored by
 * reference without checks and stay null until set, so a reader must handle null for any of them.
 * Through the reinforcing element type base class it sits beside the bar type, and accept
 * dispatches to visitIfcReinforcingMeshType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * <p>
 * In ISO format, this corresponds to the IfcReinforcingMeshType class.
 * </p>
 */
public class TLinIfcReinforcingMeshType extends ALinIfcReinforcingElementType {

  private ELinIfcReinforcingMeshTypeEnum predefinedType;
  private TLinIfcPositiveLengthMeasure meshLength;
  private TLinIfcPositiveLengthMeasure meshWidth;
  /**
   * As in the mesh class, each of the two bar directions gets a diameter, an area and a spacing in
   * separate fields, and nothing here checks them against one another.
   */
  private TLinIfcPositiveLengthMeasure longitudinalBarNominalDiameter;
  private TLinIfcPositiveLengthMeasure transverseBarNominalDiameter;
  private TLinIfcAreaMeasure longitudinalBarCrossSectionArea;
  private TLinIfcAreaMeasure transverseBarCrossSectionArea;
  private TLinIfcPositiveLengthMeasure longitudinalBarSpacing;
  private TLinIfcPositiveLengthMeasure transverseBarSpacing;
  /**
   * Shape code and parameters are independent fields. Setting one does not clear or validate the
   * other.
   */
  private TLinIfcLabel bendingShapeCode;
  /**
   * The list is kept as passed, so its order is preserved and later changes the caller makes to it
   * show through getBendingParameters.
   */
  private List<ILinIfcBendingParameterSelect> bendingParameters;

  public ELinIfcReinforcingMeshTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcReinforcingMeshTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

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

  public TLinIfcLabel getBendingShapeCode() {
    return bendingShapeCode;
  }

  public void setBendingShapeCode(TLinIfcLabel aBendingShapeCode) {
    bendingShapeCode = aBendingShapeCode;
  }

  public List<ILinIfcBendingParameterSelect> getBendingParameters() {
    return bendingParameters;
  }

  /**
   * Passing null clears the parameters, and getBendingParameters then returns null rather than an
   * empty list.
   */
  public void setBendingParameters(List<ILinIfcBendingParameterSelect> aBendingParameters) {
    bendingParameters = aBendingParameters;
  }

  /**
   * The visitor decides what is done; this override only supplies the concrete type.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcReinforcingMeshType(this);
  }
}
