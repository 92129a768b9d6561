package com.luciad.internal.format.ifc.ifc4;

/**
 * An IfcReinforcingBar represents a reinforcing bar. The bar may be part of a rebar set.
 */
public class TLinIfcReinforcingBar extends ALinIfcReinforcingElement {

  /**
   * Diameter, area and length describe this one bar occurrence; the type object can carry its own
   * values for the same things.
   */
  private TLinIfcPositiveLengthMeasure nominalDiameter;
  private TLinIfcAreaMeasure crossSectionArea;
  /**
   * Length of this single bar, unlike the characteristic length kept on the bar type.
   */
  private TLinIfcPositiveLengthMeasure barLength;
  private ELinIfcReinforcingBarTypeEnum predefinedType;
  private ELinIfcReinforcingBarSurfaceEnum barSurface;

  /**
   * Bar diameter of the reinforcing bar to be used for representation purpose and also a
   * criteria for selecting a reinforcement bar.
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

  /**
   * No check is made that the area matches the nominal diameter.
   */
  public void setCrossSectionArea(TLinIfcAreaMeasure crossSectionArea) {
    this.crossSectionArea = crossSectionArea;
  }

  /**
   * Total length of this single reinforcing bar occurrence measured along its center line.
   */
  public TLinIfcPositiveLengthMeasure getBarLength() {
    return barLength;
  }

  public void setBarLength(TLinIfcPositiveLengthMeasure barLength) {
    this.barLength = barLength;
  }

  /**
   * Predefined type of this bar occurrence, read from the same enum the bar type uses.
   */
  public ELinIfcReinforcingBarTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcReinforcingBarTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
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
   * Dispatches to the bar-specific visitor method, not the one for the parent reinforcing element.
   */
  @Override
  public void accept(ILcdModelVisitor aIfcVisitor) {
    aIfcVisitor.visitIfcReinforcingBar(this);
  }
}
