package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Curve cut from a basis curve between two trimming sets, with a sense flag and a preferred
 * trimming representation.
 */
public class TLinIfcTrimmedCurve
    extends ALinIfcBoundedCurve {

  /**
   * The basis curve is any curve subtype and is held by reference.
   */
  private ALinIfcCurve basisCurve;
  /**
   * Each trim end is a set of trimming selects, so duplicates collapse and any ordering depends on
   * the set the caller supplies.
   */
  private Set<ILinIfcTrimmingSelect> trim1;
  private Set<ILinIfcTrimmingSelect> trim2;
  /**
   * Held as a wrapped boolean that is null until set; nothing in this class interprets it.
   */
  private TLinIfcBoolean senseAgreement;
  /**
   * Records which of the trimming values should be preferred; this class only stores it.
   */
  private ELinIfcTrimmingPreference masterRepresentation;

  /**
   * Returns the value of the {@code basisCurve} property.
   *
   * @return the value of the {@code basisCurve} property.
   */
  public ALinIfcCurve getBasisCurve() {
    return basisCurve;
  }

  /**
   * Sets the {@code basisCurve} property to the given {@code basisCurve} value.
   *
   * @param aBasisCurve the new {@code basisCurve} value.
   */
  public void setBasisCurve(ALinIfcCurve aBasisCurve) {
    basisCurve = aBasisCurve;
  }

  /**
   * Returns the value of the {@code trim1} property.
   *
   * @return the value of the {@code trim1} property.
   */
  public Set<ILinIfcTrimmingSelect> getTrim1() {
    return trim1;
  }

  /**
   * Sets the {@code trim1} property to the given {@code trim1} value.
   *
   * @param aTrim1 the new {@code trim1} value.
   */
  public void setTrim1(Set<ILinIfcTrimmingSelect> aTrim1) {
    trim1 = aTrim1;
  }

  /**
   * Returns the value of the {@code trim2} property.
   *
   * @return the value of the {@code trim2} property.
   */
  public Set<ILinIfcTrimmingSelect> getTrim2() {
    return trim2;
  }

  /**
   * Sets the {@code trim2} property to the given {@code trim2} value.
   *
   * @param aTrim2 the new {@code trim2} value.
   */
  public void setTrim2(Set<ILinIfcTrimmingSelect> aTrim2) {
    trim2 = aTrim2;
  }

  /**
   * Returns the value of the {@code senseAgreement} property.
   *
   * @return the value of the {@code senseAgreement} property.
   */
  public TLinIfcBoolean getSenseAgreement() {
    return senseAgreement;
  }

  /**
   * Sets the {@code senseAgreement} property to the given {@code senseAgreement} value.
   *
   * @param aSenseAgreement the new {@code senseAgreement} value.
   */
  public void setSenseAgreement(TLinIfcBoolean aSenseAgreement) {
    senseAgreement = aSenseAgreement;
  }

  /**
   * Returns the value of the {@code masterRepresentation} property.
   *
   * @return the value of the {@code masterRepresentation} property.
   */
  public ELinIfcTrimmingPreference getMasterRepresentation() {
    return masterRepresentation;
  }

  /**
   * Sets the {@code masterRepresentation} property to the given {@code masterRepresentation} value.
   *
   * @param aMasterRepresentation the new {@code masterRepresentation} value.
   */
  public void setMasterRepresentation(ELinIfcTrimmingPreference aMasterRepresentation) {
    masterRepresentation = aMasterRepresentation;
  }

  /**
   * Dispatches as this curve type.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcTrimmedCurve(this);
  }
}
