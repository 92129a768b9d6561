/*
 * Stores the bar properties of a reinforcement as a mutable bean: area, steel grade, surface,
 * effective depth, diameter and count. Each is a wrapper or enum reference that stays null until
 * its setter runs. Setters keep whatever they are given without a range check, and accept passes
 * the object to the visitor's bar-properties method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <p>
 * In ISO format, this corresponds to the IfcReinforcementBarProperties class.
 * </p>
 */
public class TLinIfcReinforcementBarProperties extends ALinIfcPreDefinedProperties {

  private TLinIfcAreaMeasure totalCrossSectionArea;
  private TLinIfcLabel steelGrade;
  private ELinIfcReinforcingBarSurfaceEnum barSurface;
  private TLinIfcLengthMeasure effectiveDepth;
  /**
   * Typed as a positive length, unlike effectiveDepth's plain length. The setter itself does not
   * test the value.
   */
  private TLinIfcPositiveLengthMeasure nominalBarDiameter;
  private TLinIfcCountMeasure barCount;

  public TLinIfcAreaMeasure getTotalCrossSectionArea() {
    return totalCrossSectionArea;
  }

  public void setTotalCrossSectionArea(TLinIfcAreaMeasure aTotalCrossSectionArea) {
    totalCrossSectionArea = aTotalCrossSectionArea;
  }

  public TLinIfcLabel getSteelGrade() {
    return steelGrade;
  }

  public void setSteelGrade(TLinIfcLabel aSteelGrade) {
    steelGrade = aSteelGrade;
  }

  public ELinIfcReinforcingBarSurfaceEnum getBarSurface() {
    return barSurface;
  }

  public void setBarSurface(ELinIfcReinforcingBarSurfaceEnum aBarSurface) {
    barSurface = aBarSurface;
  }

  public TLinIfcLengthMeasure getEffectiveDepth() {
    return effectiveDepth;
  }

  public void setEffectiveDepth(TLinIfcLengthMeasure aEffectiveDepth) {
    effectiveDepth = aEffectiveDepth;
  }

  public TLinIfcPositiveLengthMeasure getNominalBarDiameter() {
    return nominalBarDiameter;
  }

  public void setNominalBarDiameter(TLinIfcPositiveLengthMeasure aNominalBarDiameter) {
    nominalBarDiameter = aNominalBarDiameter;
  }

  public TLinIfcCountMeasure getBarCount() {
    return barCount;
  }

  public void setBarCount(TLinIfcCountMeasure aBarCount) {
    barCount = aBarCount;
  }

  /**
   * The visitor, not this class, decides what is done with the properties.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcReinforcementBarProperties(this);
  }
}
