package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * A segment cut from a basis curve by two trim selections, which may be points, parameters or
 * both.
 */
public class TLinIfcTrimmedCurve extends ALinIfcBoundedCurve {
  private ALinIfcCurve basisCurve;
  /**
   * Held as sets, so a trim may carry a point and a parameter together; masterRepresentation picks
   * which one wins.
   */
  private Set<ILinIfcTrimmingSelect> trim1;
  private Set<ILinIfcTrimmingSelect> trim2;
  /**
   * False runs the curve from trim2 back to trim1, against the direction of the basis curve.
   */
  private TLinIfcBoolean senseAgreement;
  private ELinIfcTrimmingPreference masterRepresentation;

  /**
   * Basis curve, from which the trimmed curve parts are constructed.
   */
  public ALinIfcCurve getBasisCurve() {
    return basisCurve;
  }

  public void setBasisCurve( ALinIfcCurve aBasisCurve ) {
    basisCurve = aBasisCurve;
  }

  /**
   * Start trim point, which is either a cartesian point or a curve parameter value (depending on MasterRepresentation attribute).
   */
  public Set<ILinIfcTrimmingSelect> getTrim1() {
    return trim1;
  }

  public void setTrim1( Set<ILinIfcTrimmingSelect> aTrim1 ) {
    trim1 = aTrim1;
  }

  /**
   * End trim point, which is either a cartesian point or a curve parameter value (depending on MasterRepresentation attribute).
   */
  public Set<ILinIfcTrimmingSelect> getTrim2() {
    return trim2;
  }

  public void setTrim2( Set<ILinIfcTrimmingSelect> aTrim2 ) {
    trim2 = aTrim2;
  }

  /**
   * Indication of whether the curve is parameterized along the basis curve in the direction of trim point 1 to trim point 2 or in the opposite
   * direction
   */
  public TLinIfcBoolean getSenseAgreement() {
    return senseAgreement;
  }

  public void setSenseAgreement( TLinIfcBoolean aSenseAgreement ) {
    senseAgreement = aSenseAgreement;
  }

  /**
   * Is the preference for the geometric representation item; the master shall take precedence over the alternative when related records disagree.
   */
  public ELinIfcTrimmingPreference getMasterRepresentation() {
    return masterRepresentation;
  }

  /**
   * Decides which trim form is used when a point and a parameter on the same trim disagree.
   */
  public void setMasterRepresentation( ELinIfcTrimmingPreference aMasterRepresentation ) {
    masterRepresentation = aMasterRepresentation;
  }

  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcTrimmedCurve( this );
  }
}
