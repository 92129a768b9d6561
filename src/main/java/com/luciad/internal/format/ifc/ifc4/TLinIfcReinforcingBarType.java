package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * This entity is used as a means of providing a specific type of reinforcement bar product, including giving
 * its material properties, shape characteristics, and appearance. This entity is also used to assign to products
 * the common type information such as the NominalDiameter.
 */
public class TLinIfcReinforcingBarType extends ALinIfcReinforcingElementType {

  /**
   * Type-level defaults that bar occurrences may share; an occurrence also has its own fields for
   * diameter, area, length and surface.
   */
  private ELinIfcReinforcingBarTypeEnum predefinedType;
  private TLinIfcPositiveLengthMeasure nominalDiameter;
  private TLinIfcAreaMeasure crossSectionArea;
  private TLinIfcPositiveLengthMeasure barLength;
  private ELinIfcReinforcingBarSurfaceEnum barSurface;
  /**
   * The shape code decides how the bending parameters below are read.
   */
  private TLinIfcLabel bendingShapeCode;
  /**
   * The position of each entry matters, since parameters are matched to the bending shape by
   * order.
   */
  private List<ILinIfcBendingParameterSelect> bendingParameters;

  /**
   * Identifies the predefined types of a reinforcing bar element from which the type required may be set.
   */
  public ELinIfcReinforcingBarTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcReinforcingBarTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  /**
   * Bar diameter of the reinforcing bar to be used for representation purpose and also a criteria for
   * selecting a reinforcement bar.
   */
  public TLinIfcPositiveLengthMeasure getNominalDiameter() {
    return nominalDiameter;
  }

  public void setNominalDiameter(TLinIfcPositiveLengthMeasure nominalDiameter) {
    this.nominalDiameter = nominalDiameter;
  }

  /**
   * Cross section area of the reinforcing bar.
   */
  public TLinIfcAreaMeasure getCrossSectionArea() {
    return crossSectionArea;
  }

  public void setCrossSectionArea(TLinIfcAreaMeasure crossSectionArea) {
    this.crossSectionArea = crossSectionArea;
  }

  /**
   * Characteristic length of a single reinforcing bar.
   */
  public TLinIfcPositiveLengthMeasure getBarLength() {
    return barLength;
  }

  /**
   * Characteristic length for the type, not the length of any one bar occurrence.
   */
  public void setBarLength(TLinIfcPositiveLengthMeasure barLength) {
    this.barLength = barLength;
  }

  /**
   * Type of bar surface.
   */
  public ELinIfcReinforcingBarSurfaceEnum getBarSurface() {
    return barSurface;
  }

  public void setBarSurface(ELinIfcReinforcingBarSurfaceEnum barSurface) {
    this.barSurface = barSurface;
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
    // Returns the stored list itself; changing its order changes what the parameters mean.
    return bendingParameters;
  }

  /**
   * Stores the list as is, without checking it against the bending shape code.
   */
  public void setBendingParameters(List<ILinIfcBendingParameterSelect> bendingParameters) {
    this.bendingParameters = bendingParameters;
  }

  /**
   * Dispatches to the bar type visitor method, separate from the one for bar occurrences.
   */
  @Override
  public void accept(ILcdModelVisitor aIfcVisitor) {
    aIfcVisitor.visitIfcReinforcingBarType(this);
  }
}
