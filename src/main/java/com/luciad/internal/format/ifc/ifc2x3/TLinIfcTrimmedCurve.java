/*
 * Describes a curve cut from a basis curve by two trimming sets, with a sense flag and a preferred
 * trimming form. It calls the visitor's trimmed-curve method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcTrimmedCurve
    extends ALinIfcBoundedCurve {

  private ALinIfcCurve basisCurve;
  /**
   * Each trim end is a set of trimming selects, so one end may carry more than one form of trim
   * value.
   */
  private Set<ILinIfcTrimmingSelect> trim1;
  private Set<ILinIfcTrimmingSelect> trim2;
  /**
   * This is a boxed Boolean, so isSenseAgreement returns null until set, and unboxing that result
   * directly would throw a NullPointerException.
   */
  private Boolean senseAgreement;
  private ELinIfcTrimmingPreference masterRepresentation;

  public ALinIfcCurve getBasisCurve() {
    return basisCurve;
  }

  public void setBasisCurve(ALinIfcCurve basisCurve) {
    this.basisCurve = basisCurve;
  }

  public Set<ILinIfcTrimmingSelect> getTrim1() {
    return trim1;
  }

  public void setTrim1(Set<ILinIfcTrimmingSelect> trim1) {
    this.trim1 = trim1;
  }

  public Set<ILinIfcTrimmingSelect> getTrim2() {
    return trim2;
  }

  public void setTrim2(Set<ILinIfcTrimmingSelect> trim2) {
    this.trim2 = trim2;
  }

  public Boolean isSenseAgreement() {
    return senseAgreement;
  }

  public void setSenseAgreement(Boolean senseAgreement) {
    this.senseAgreement = senseAgreement;
  }

  public ELinIfcTrimmingPreference getMasterRepresentation() {
    return masterRepresentation;
  }

  public void setMasterRepresentation(ELinIfcTrimmingPreference masterRepresentation) {
    this.masterRepresentation = masterRepresentation;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcTrimmedCurve(this);
  }
}
