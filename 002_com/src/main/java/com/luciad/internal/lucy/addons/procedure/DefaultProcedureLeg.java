/*
 * Holds the parameters of one procedure leg as plain mutable fields and exposes them both through
 * LegParameters setters and through ProcedureLeg getters. A leg is built empty, from a two-letter
 * leg code or as a copy, then filled through the setters, and getLegParameters hands out a further
 * copy. Most setters log the new value when traceEnabled is set. Several getters return a field
 * whose name differs from the getter, so the getter-to-field pairs below must stay in step with
 * code that reads legs, such as LegValidator.
 */
package com.luciad.internal.lucy.addons.procedure;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>
 * Default implementation of the <code>ProcedureLeg</code> interface. The use of a procedure leg is clear: contruct a procedure leg
 * of the desired leg type, and set the leg parameters.
 * </p>
 * <p>
 * Note that this class does no verification on the consistency of the legs you construct.
 * </p>
 */
public class DefaultProcedureLeg implements LegParameters, ProcedureLeg {
  /**
   * Shared by all instances; it is only written to when a leg's traceEnabled flag is true.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(DefaultProcedureLeg.class.getName());

  /**
   * Stays -1 until setSequenceNumber is called, and getIndex reports it unchanged.
   */
  private int sequenceNumber = -1;
  private String code = "";

  private LegType type;
  private ILcdPoint fix;
  private ApproachFixType speedRestriction;
  private FlyType fixOverflyType;
  private TurnDirection turnDirection;
  private ILcdPoint arcCentreFix;
  private ILcdPoint recommendedNavaid;
  /**
   * Numeric fields start as NaN to mean "not given"; LegValidator treats a NaN value as a missing
   * parameter, so a leg whose required value was never set fails validation.
   */
  private double rho = Double.NaN;
  private double theta = Double.NaN;
  private double trueBearing = Double.NaN;
  private double distance = Double.NaN;
  /**
   * LegValidator requires a duration only for fix-to-termination and procedure-to-termination
   * legs.
   */
  private double duration = Double.NaN;
  private AltitudeRestriction altitudeDescription;
  private double altitudeUpper = Double.NaN;
  private double altitudeLower = Double.NaN;
  private double magneticCourse = Double.NaN;
  private double auxiliaryA = Double.NaN;
  private double auxiliaryB = Double.NaN;
  private double verticalAngle = Double.NaN;

  /**
   * Public and per instance; when true, the tracing setters log each value they receive.
   */
  public boolean traceEnabled = false;

  public DefaultProcedureLeg() {
  }

  /**
   * Copies field by field; the point references are shared rather than cloned. traceEnabled is
   * not copied, so tracing is off.
   */
  public DefaultProcedureLeg(DefaultProcedureLeg defaultProcedureLeg) {
    this.sequenceNumber = defaultProcedureLeg.sequenceNumber;
    this.code = defaultProcedureLeg.code;
    this.type = defaultProcedureLeg.type;
    this.fix = defaultProcedureLeg.fix;
    this.speedRestriction = defaultProcedureLeg.speedRestriction;
    this.fixOverflyType = defaultProcedureLeg.fixOverflyType;
    this.turnDirection = defaultProcedureLeg.turnDirection;
    this.arcCentreFix = defaultProcedureLeg.arcCentreFix;
    this.recommendedNavaid = defaultProcedureLeg.recommendedNavaid;
    this.rho = defaultProcedureLeg.rho;
    this.theta = defaultProcedureLeg.theta;
    this.trueBearing = defaultProcedureLeg.trueBearing;
    this.distance = defaultProcedureLeg.distance;
    this.duration = defaultProcedureLeg.duration;
    this.altitudeDescription = defaultProcedureLeg.altitudeDescription;
    this.altitudeUpper = defaultProcedureLeg.altitudeUpper;
    this.altitudeLower = defaultProcedureLeg.altitudeLower;
    this.magneticCourse = defaultProcedureLeg.magneticCourse;
    this.auxiliaryA = defaultProcedureLeg.auxiliaryA;
    this.auxiliaryB = defaultProcedureLeg.auxiliaryB;
    this.verticalAngle = defaultProcedureLeg.verticalAngle;
  }

  /**
   * Maps a two-letter leg code to a LegType, for example "RF" to RADIUS_TO_FIX. An unrecognised
   * code leaves the type null, which LegValidator.isValid rejects, and a null code throws
   * NullPointerException at the first equals call. All other fields keep their defaults.
   */
  public DefaultProcedureLeg(String code) {
    if (code.equals("AF")) {
      this.type = LegType.ARC_TO_FIX;
    } else if (code.equals("CA")) {
      this.type = LegType.COURSE_TO_ALTITUDE;
    } else if (code.equals("CD")) {
      this.type = LegType.COURSE_TO_DME;
    } else if (code.equals("CF")) {
      this.type = LegType.COURSE_TO_FIX;
    } else if (code.equals("CI")) {
      this.type = LegType.COURSE_TO_INTERCEPT;
    } else if (code.equals("CR")) {
      this.type = LegType.COURSE_TO_RADIAL;
    } else if (code.equals("DF")) {
      this.type = LegType.DIRECT_TO_FIX;
    } else if (code.equals("FA")) {
      this.type = LegType.FIX_TO_ALTITUDE;
    } else if (code.equals("FC")) {
      this.type = LegType.FIX_TO_DISTANCE;
    } else if (code.equals("FD")) {
      this.type = LegType.FIX_TO_DME;
    } else if (code.equals("FM")) {
      this.type = LegType.FIX_TO_MANUAL;
    } else if (code.equals("HA")) {
      this.type = LegType.HOLD_TO_ALTITUDE;
    } else if (code.equals("HF")) {
      this.type = LegType.HOLD_TO_FIX;
    } else if (code.equals("HM")) {
      this.type = LegType.HOLD_TO_MANUAL;
    } else if (code.equals("IF")) {
      this.type = LegType.INITIAL_FIX;
    } else if (code.equals("PI")) {
      this.type = LegType.PROCEDURE_TURN;
    } else if (code.equals("RF")) {
      this.type = LegType.RADIUS_TO_FIX;
    } else if (code.equals("TF")) {
      this.type = LegType.TRACK_TO_FIX;
    } else if (code.equals("VA")) {
      this.type = LegType.HEADING_TO_ALTITUDE;
    } else if (code.equals("VD")) {
      this.type = LegType.HEADING_TO_DME;
    } else if (code.equals("VI")) {
      this.type = LegType.HEADING_TO_INTERCEPT;
    } else if (code.equals("VM")) {
      this.type = LegType.HEADING_TO_MANUAL;
    } else if (code.equals("VR")) {
      this.type = LegType.HEADING_TO_RADIAL;
    } else if (code.equals("PT")) {
      this.type = LegType.PROCEDURE_TO_TERMINATION;
    } else if (code.equals("FT")) {
      this.type = LegType.FIX_TO_TERMINATION;
    }
  }

  @Override
  public int getIndex() {
    return sequenceNumber;
  }

  @Override
  public void setSequenceNumber(int sequenceNumber) {
    this.sequenceNumber = sequenceNumber;
  }

  @Override
  public LegType getLegType() {
    return type;
  }

  /**
   * Setting a type after construction overrides the one chosen by the string constructor.
   */
  @Override
  public void setType(LegType type) {
    if (traceEnabled) {
      sLogger.trace("setType[" + type + "]");
    }
    this.type = type;
  }

  @Override
  public ILcdPoint getOrigin() {
    return fix;
  }

  @Override
  public void setFix(ILcdPoint fix) {
    if (traceEnabled) {
      sLogger.trace("setFix[" + fix + "]");
    }
    this.fix = fix;
  }

  @Override
  public FlyType getFlyType() {
    return fixOverflyType;
  }

  @Override
  public void setFixOverflyType(FlyType fixOverflyType) {
    if (traceEnabled) {
      sLogger.trace("setFixOverflyType[" + fixOverflyType + "]");
    }
    this.fixOverflyType = fixOverflyType;
  }

  @Override
  public TurnDirection getTurnDirection() {
    return turnDirection;
  }

  @Override
  public void setTurnDirection(TurnDirection turnDirection) {
    if (traceEnabled) {
      sLogger.trace("setTurnDirectionType[" + turnDirection + "]");
    }
    this.turnDirection = turnDirection;
  }

  @Override
  public ILcdPoint getTarget() {
    return arcCentreFix;
  }

  @Override
  public void setArcCentreFix(ILcdPoint arcCentreFix) {
    if (traceEnabled) {
      sLogger.trace("setArcCentreFix[" + arcCentreFix + "]");
    }
    this.arcCentreFix = arcCentreFix;
  }

  @Override
  public ILcdPoint getCenter() {
    return recommendedNavaid;
  }

  @Override
  public void setRecommendedNavaid(ILcdPoint recommendedNavaid) {
    if (traceEnabled) {
      sLogger.trace("setRecommendedNavaid[" + recommendedNavaid + "]");
    }
    this.recommendedNavaid = recommendedNavaid;
  }

  @Override
  public double getCourse() {
    return rho;
  }

  @Override
  public void setRho(double rho) {
    if (traceEnabled) {
      sLogger.trace("setRho[" + rho + "]");
    }
    this.rho = rho;
  }

  @Override
  public double getTurnRadius() {
    return theta;
  }

  @Override
  public void setTheta(double theta) {
    if (traceEnabled) {
      sLogger.trace("setTheta[" + theta + "]");
    }
    this.theta = theta;
  }

  @Override
  public double getSpeed() {
    return trueBearing;
  }

  @Override
  public void setTrueBearing(double trueBearing) {
    if (traceEnabled) {
      sLogger.trace("setTrueBearing[" + trueBearing + "]");
    }
    this.trueBearing = trueBearing;
  }

  @Override
  public double getDistance() {
    return distance;
  }

  @Override
  public void setDistance(double distance) {
    if (traceEnabled) {
      sLogger.trace("setDistance[" + distance + "]");
    }
    this.distance = distance;
  }

  @Override
  public double getDuration() {
    return duration;
  }

  @Override
  public void setDuration(double duration) {
    if (traceEnabled) {
      sLogger.trace("setDuration[" + duration + "]");
    }
    this.duration = duration;
  }

  @Override
  public AltitudeRestriction getAltitudeRestriction() {
    return altitudeDescription;
  }

  @Override
  public void setAltitudeDescription(AltitudeRestriction altitudeDescription) {
    if (traceEnabled) {
      sLogger.trace("setAltitudeDescription[" + altitudeDescription + "]");
    }
    this.altitudeDescription = altitudeDescription;
  }

  @Override
  public double getMinAltitude() {
    return altitudeUpper;
  }

  @Override
  public void setAltitudeUpper(double altitudeUpper) {
    if (traceEnabled) {
      sLogger.trace("setAltitudeUpper[" + altitudeUpper + "]");
    }
    this.altitudeUpper = altitudeUpper;
  }

  @Override
  public double getMaxAltitude() {
    return altitudeLower;
  }

  @Override
  public void setAltitudeLower(double altitudeLower) {
    if (traceEnabled) {
      sLogger.trace("setAltitudeLower[" + altitudeLower + "]");
    }
    this.altitudeLower = altitudeLower;
  }

  @Override
  public ApproachFixType getFixType() {
    return speedRestriction;
  }

  @Override
  public void setSpeedRestriction(ApproachFixType speedRestriction) {
    this.speedRestriction = speedRestriction;
  }

  public double getMagneticCourse() {
    return magneticCourse;
  }

  /**
   * Magnetic course is a separate field from rho, so setting it does not change getCourse.
   */
  public void setMagneticCourse(double magneticCourse) {
    this.magneticCourse = magneticCourse;
  }

  @Override
  public String toString() {
    return type + "";
  }

  /**
   * Returns a fresh copy on every call, so changes to the result do not reach this leg. The copy
   * constructor carries over verticalAngle.
   */
  @Override
  public LegParameters getLegParameters() {
    return new DefaultProcedureLeg(this);
  }

  @Override
  public double getSpeedLimit() {
    return verticalAngle;
  }

  public void setVerticalAngle(double verticalAngle) {
    this.verticalAngle = verticalAngle;
  }

}
