/*
 * Records the size, length, type and surface of one reinforcing bar as a mutable bean over the
 * reinforcing element base class. Each value is a wrapper or enum reference that is null until
 * set. accept passes the bar to the visitor's bar method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <p>
 * In ISO format, this corresponds to the IfcReinforcingBar class.
 * </p>
 */
public class TLinIfcReinforcingBar extends ALinIfcReinforcingElement {

  private TLinIfcPositiveLengthMeasure nominalDiameter;
  /**
   * Held apart from nominalDiameter. Nothing here derives one from the other or checks that they
   * agree, so callers must set each one they need.
   */
  private TLinIfcAreaMeasure crossSectionArea;
  private TLinIfcPositiveLengthMeasure barLength;
  private ELinIfcReinforcingBarTypeEnum predefinedType;
  private ELinIfcReinforcingBarSurfaceEnum barSurface;

  public TLinIfcPositiveLengthMeasure getNominalDiameter() {
    return nominalDiameter;
  }

  public void setNominalDiameter(TLinIfcPositiveLengthMeasure aNominalDiameter) {
    nominalDiameter = aNominalDiameter;
  }

  public TLinIfcAreaMeasure getCrossSectionArea() {
    return crossSectionArea;
  }

  public void setCrossSectionArea(TLinIfcAreaMeasure aCrossSectionArea) {
    crossSectionArea = aCrossSectionArea;
  }

  public TLinIfcPositiveLengthMeasure getBarLength() {
    return barLength;
  }

  public void setBarLength(TLinIfcPositiveLengthMeasure aBarLength) {
    barLength = aBarLength;
  }

  public ELinIfcReinforcingBarTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcReinforcingBarTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public ELinIfcReinforcingBarSurfaceEnum getBarSurface() {
    return barSurface;
  }

  public void setBarSurface(ELinIfcReinforcingBarSurfaceEnum aBarSurface) {
    barSurface = aBarSurface;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcReinforcingBar(this);
  }
}
