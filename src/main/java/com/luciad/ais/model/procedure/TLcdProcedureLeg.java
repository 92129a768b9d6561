/*
 * Holds the attributes of one leg as plain mutable fields: each getter returns its field and each
 * setter overwrites it, with no checks or conversion. Numeric fields start as NaN so that readers
 * such as TLcdProcedureTrajectory can tell an absent value from zero. References start as null and
 * the sequence number starts at 0.
 */
package com.luciad.ais.model.procedure;

import com.luciad.ais.model.procedure.type.TLcdProcedureLegIAPFixRole;
import com.luciad.internal.lucy.addons.pim.preview.AltitudeDescription;
import com.luciad.internal.lucy.addons.pim.preview.FixOverflyType;
import com.luciad.internal.lucy.addons.pim.preview.LegType;
import com.luciad.internal.lucy.addons.pim.preview.ProcedureTypes;
import com.luciad.internal.lucy.addons.pim.preview.TurnDirection;
import com.luciad.shape.ILcdPoint;

/**
 * A procedure leg whose attributes the decoders set; absent numbers stay NaN.
 */
public class TLcdProcedureLeg implements ILcdProcedureLeg {

  /**
   * Stays 0 until set. Nothing checks it against the position of the leg in a procedure.
   */
  private int fSequenceNumber;
  /**
   * For the trajectory, only holding path terminators matter: they add one racetrack at the end
   * point of the leg.
   */
  private LegType fType;
  private ProcedureTypes fRouteType;
  /**
   * With a fix, the trajectory flies straight to it. Without one, it projects from the previous
   * end point along the course, or it marks the leg as an error when no course or previous point
   * is known.
   */
  private ILcdPoint fFix;
  private FixOverflyType fFixOverflyType;
  /**
   * The trajectory turns a holding to the right unless this is LEFT, so a null direction also
   * gives right turns.
   */
  private TurnDirection fTurnDirectionType;
  private ILcdPoint fRecommendedNavaid;
  /**
   * Like rho, the recommended navaid, the overfly type and the route type, this value is carried
   * for other readers. TLcdProcedureTrajectory never reads it.
   */
  private double fTheta = Double.NaN;
  private double fRho = Double.NaN;
  /**
   * A set course replaces the running course of the trajectory. Later legs without a course keep
   * using it until another leg sets one.
   */
  private double fCourse = Double.NaN;
  /**
   * Distance takes precedence over duration wherever the trajectory derives a length. For example,
   * a NaN distance with a duration of 60 and a default speed of 70 gives 4200.
   */
  private double fDistance = Double.NaN;
  private double fDuration = Double.NaN;
  private AltitudeDescription fAltitudeDescription;
  /**
   * The lower altitude is preferred over the upper one for the leg height. If both are NaN, the
   * height of the previous end point is used, or 0 for the first leg.
   */
  private double fAltitudeLower = Double.NaN;
  private double fAltitudeUpper = Double.NaN;
  /**
   * Stored as given; the trajectory does not read it.
   */
  private TLcdProcedureLegIAPFixRole fIAPFixRole;

  @Override
  public int getSequenceNumber() {
    return fSequenceNumber;
  }

  public void setSequenceNumber(int aSequenceNumber) {
    fSequenceNumber = aSequenceNumber;
  }

  @Override
  public LegType getType() {
    return fType;
  }

  public void setType(LegType aType) {
    fType = aType;
  }

  @Override
  public ProcedureTypes getRouteType() {
    return fRouteType;
  }

  public void setRouteType(ProcedureTypes aRouteType) {
    fRouteType = aRouteType;
  }

  @Override
  public ILcdPoint getFix() {
    return fFix;
  }

  public void setFix(ILcdPoint aFix) {
    fFix = aFix;
  }

  @Override
  public FixOverflyType getFixOverflyType() {
    return fFixOverflyType;
  }

  public void setFixOverflyType(FixOverflyType aFixOverflyType) {
    fFixOverflyType = aFixOverflyType;
  }

  @Override
  public TurnDirection getTurnDirectionType() {
    return fTurnDirectionType;
  }

  public void setTurnDirectionType(TurnDirection aTurnDirectionType) {
    fTurnDirectionType = aTurnDirectionType;
  }

  @Override
  public ILcdPoint getRecommendedNavaid() {
    return fRecommendedNavaid;
  }

  public void setRecommendedNavaid(ILcdPoint aRecommendedNavaid) {
    fRecommendedNavaid = aRecommendedNavaid;
  }

  @Override
  public double getTheta() {
    return fTheta;
  }

  public void setTheta(double aTheta) {
    fTheta = aTheta;
  }

  @Override
  public double getRho() {
    return fRho;
  }

  public void setRho(double aRho) {
    fRho = aRho;
  }

  @Override
  public double getCourse() {
    return fCourse;
  }

  /**
   * Passing NaN marks the course as absent again. The trajectory then keeps the course of the
   * earlier legs, or takes the bearing to the fix.
   */
  public void setCourse(double aCourse) {
    fCourse = aCourse;
  }

  @Override
  public double getDistance() {
    return fDistance;
  }

  public void setDistance(double aDistance) {
    fDistance = aDistance;
  }

  @Override
  public double getDuration() {
    return fDuration;
  }

  public void setDuration(double aDuration) {
    fDuration = aDuration;
  }

  @Override
  public AltitudeDescription getAltitudeDescription() {
    return fAltitudeDescription;
  }

  public void setAltitudeDescription(AltitudeDescription aAltitudeDescription) {
    fAltitudeDescription = aAltitudeDescription;
  }

  @Override
  public double getAltitudeLower() {
    return fAltitudeLower;
  }

  public void setAltitudeLower(double aAltitudeLower) {
    // Passing NaN falls back to the upper altitude for the leg height.
    fAltitudeLower = aAltitudeLower;
  }

  @Override
  public double getAltitudeUpper() {
    return fAltitudeUpper;
  }

  public void setAltitudeUpper(double aAltitudeUpper) {
    fAltitudeUpper = aAltitudeUpper;
  }

  @Override
  public TLcdProcedureLegIAPFixRole getIAPFixRole() {
    return fIAPFixRole;
  }

  public void setIAPFixRole(TLcdProcedureLegIAPFixRole aIAPFixRole) {
    fIAPFixRole = aIAPFixRole;
  }
}
