package com.luciad.internal.format.ifc.ifc4;

/**
 * Properties of a predefined steel reinforcement bar with cross sectional properties.
 */
public class TLinIfcReinforcementBarProperties extends ALinIfcPreDefinedProperties {

  /**
   * This area covers all bars together, while the diameter below is for one bar.
   */
  private TLinIfcAreaMeasure totalCrossSectionArea;
  private TLinIfcLabel steelGrade;
  private ELinIfcReinforcingBarSurfaceEnum barSurface;
  private TLinIfcLengthMeasure effectiveDepth;
  private TLinIfcPositiveLengthMeasure nominalBarDiameter;
  /**
   * Bar count, nominal diameter and total area are stored separately and nothing here checks that
   * they agree.
   */
  private TLinIfcCountMeasure barCount;

  /**
   * Cross sectional area of all bars together.
   */
  public TLinIfcAreaMeasure getTotalCrossSectionArea() {
    return totalCrossSectionArea;
  }

  /**
   * No check is made against barCount or nominalBarDiameter, so inconsistent values are kept as
   * given.
   */
  public void setTotalCrossSectionArea(TLinIfcAreaMeasure totalCrossSectionArea) {
    this.totalCrossSectionArea = totalCrossSectionArea;
  }

  /**
   * Steel grade label, identifying the steel quality and specification of the bars.
   */
  public TLinIfcLabel getSteelGrade() {
    return steelGrade;
  }

  public void setSteelGrade(TLinIfcLabel steelGrade) {
    this.steelGrade = steelGrade;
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
   * Effective depth of the reinforcement, related to the bar axis.
   */
  public TLinIfcLengthMeasure getEffectiveDepth() {
    return effectiveDepth;
  }

  /**
   * Plain length measure rather than a positive one, so zero or negative depths are not ruled out
   * by the type.
   */
  public void setEffectiveDepth(TLinIfcLengthMeasure effectiveDepth) {
    this.effectiveDepth = effectiveDepth;
  }

  /**
   * Nominal bar diameter, a criteria for selecting a reinforcement bar.
   */
  public TLinIfcPositiveLengthMeasure getNominalBarDiameter() {
    return nominalBarDiameter;
  }

  public void setNominalBarDiameter(TLinIfcPositiveLengthMeasure nominalBarDiameter) {
    this.nominalBarDiameter = nominalBarDiameter;
  }

  /**
   * Number of reinforcement bars of the same kind in a cross section.
   */
  public TLinIfcCountMeasure getBarCount() {
    return barCount;
  }

  public void setBarCount(TLinIfcCountMeasure barCount) {
    this.barCount = barCount;
  }

  /**
   * Dispatches to the visitor method for this exact type, so visitors handle reinforcement bar
   * properties apart from other predefined properties.
   */
  @Override
  public void accept(ILcdModelVisitor aIfcVisitor) {
    aIfcVisitor.visitIfcReinforcementBarProperties(this);
  }
}
