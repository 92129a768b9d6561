/*
 * Groups six figures describing reinforcement bars, from cross-section area and steel grade to bar
 * count, as independent mutable fields that start null. accept hands the object to
 * visitIfcReinforcementBarProperties.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcReinforcementBarProperties extends ALinIfc {

  /**
   * totalCrossSectionArea is stored on its own and is not derived here from nominalBarDiameter and
   * barCount, so changing either of those leaves it untouched.
   */
  private TLinIfcAreaMeasure totalCrossSectionArea;
  private TLinIfcLabel steelGrade;
  private ELinIfcReinforcingBarSurfaceEnum barSurface;
  /**
   * effectiveDepth uses the general length measure type, while nominalBarDiameter uses the
   * positive-length type, so the two setters accept different classes.
   */
  private TLinIfcLengthMeasure effectiveDepth;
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

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcReinforcementBarProperties(this);
  }
}
