/*
 * Holds five attributes of a reinforcing bar (nominal diameter, cross-section area, bar length,
 * role and surface) as plain mutable fields, and hands itself to a model visitor. Each setter
 * stores the given reference as is, with no check for null or range. Each getter returns that same
 * reference, so a field reads null until its setter has run.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcReinforcingBar extends ALinIfcReinforcingElement {

  private TLinIfcPositiveLengthMeasure fNominalDiameter;
  private TLinIfcAreaMeasure fCrossSectionArea;
  private TLinIfcPositiveLengthMeasure fBarLength;
  private ELinIfcReinforcingBarRoleEnum fBarRole;
  private ELinIfcReinforcingBarSurfaceEnum fBarSurface;

  public TLinIfcPositiveLengthMeasure getNominalDiameter() {
    return fNominalDiameter;
  }

  public void setNominalDiameter(TLinIfcPositiveLengthMeasure aNominalDiameter) {
    fNominalDiameter = aNominalDiameter;
  }

  public TLinIfcAreaMeasure getCrossSectionArea() {
    return fCrossSectionArea;
  }

  public void setCrossSectionArea(TLinIfcAreaMeasure aCrossSectionArea) {
    fCrossSectionArea = aCrossSectionArea;
  }

  public TLinIfcPositiveLengthMeasure getBarLength() {
    return fBarLength;
  }

  public void setBarLength(TLinIfcPositiveLengthMeasure aBarLength) {
    fBarLength = aBarLength;
  }

  public ELinIfcReinforcingBarRoleEnum getBarRole() {
    return fBarRole;
  }

  public void setBarRole(ELinIfcReinforcingBarRoleEnum aBarRole) {
    fBarRole = aBarRole;
  }

  public ELinIfcReinforcingBarSurfaceEnum getBarSurface() {
    return fBarSurface;
  }

  public void setBarSurface(ELinIfcReinforcingBarSurfaceEnum aBarSurface) {
    fBarSurface = aBarSurface;
  }

  /**
   * This is double dispatch: calling visitIfcReinforcingBar lets the visitor receive this object
   * as its concrete type rather than as the reinforcing-element base.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcReinforcingBar(this);
  }
}
