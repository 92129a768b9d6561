package com.luciad.internal.lucy.addons.pim.preview;

/**
 * Represents a leg type. A leg is a subpart of an <code>InstrumentProcedure</code>.
 * It describes the path and properties of a part of the procedure.
 * A leg type is a two letter path and terminator code.
 * Possible leg types are these constants.
 */
public final class LegType {

  /**
   * Leg type describing an arc with a constant distance relative to a navaid to another fix.
   */
  public static final LegType ARC_TO_FIX = new LegType("AF");

  /**
   * Leg type describing a leg along a given course up to a certain altitude.
   */
  public static final LegType COURSE_TO_ALTITUDE = new LegType("CA");

  /**
   * Leg type describing a leg from a given fix up to a fix specified by the distance to a VOR/DME navaid
   * and a defined course at the fix.
   */
  public static final LegType COURSE_TO_DME_DISTANCE = new LegType("CD");

  /**
   * Leg type describing a leg from a given fix to another fix  with a defined crossing course.
   */
  public static final LegType COURSE_TO_FIX = new LegType("CF");

  /**
   * Leg type describing a leg from a given fix up to the point where it intercepts another path.
   */
  public static final LegType COURSE_TO_INTERCEPT = new LegType("CI");

  /**
   * Leg type describing a leg from a given fix to a fix at the cross of a radial at a specific station
   * and a defined crossing course.
   */
  public static final LegType COURSE_TO_RADIAL = new LegType("CR");

  /**
   * Leg type describing a leg from a previous leg directly to a specific fix.
   */
  public static final LegType DIRECT_TO_FIX = new LegType("DF");

  /**
   * Leg type describing a leg from a given fix up to a specific altitude.
   */
  public static final LegType FIX_TO_ALTITUDE = new LegType("FA");

  /**
   * Leg type describing a “track from fix” to a specific distance to a fix on the station DME radius.
   */
  public static final LegType TRACK_FROM_FIX_TO_DISTANCE = new LegType("FC");

  /**
   * Leg type describing a leg from a given fix up to a specific distance to a VOR/DME.
   */
  public static final LegType FIX_TO_DME_DISTANCE = new LegType("FD");

  /**
   * Leg type describing a leg from a given fix followed by a manual termination.
   */
  public static final LegType FROM_FIX_MANUAL_TERMINATION = new LegType("FM");

  /**
   * Leg type describing a leg from a previous leg followed by a hold until a fix altitude
   * is reached.
   */
  public static final LegType HOLD_UNTIL_ALTITUDE = new LegType("HA");

  /**
   * Leg type describing a leg from a previous leg followed by a hold until a specific fix is reached.
   */
  public static final LegType HOLD_TO_FIX = new LegType("HF");


  /**
   * Leg type describing a hold followed by a manual termination.
   */
  public static final LegType HOLD_MANUAL_TERMINATION = new LegType("HM");

  /**
   * Leg type describing the start of a procedure at a given fix.
   */
  public static final LegType INITIAL_FIX = new LegType("IF");

  /**
   * Leg type describing a procedure turn.
   */
  public static final LegType PROCEDURE_TURN = new LegType("PI");

  /**
   * Leg type describing an arc with a constant radius around a center fix, ending at a fix.
   */
  public static final LegType RADIUS_TO_FIX = new LegType("RF");

  /**
   * Leg type describing a track from a given fix to another fix.
   */
  public static final LegType TRACK_TO_FIX = new LegType("TF");

  /**
   * Leg type describing a leg from a previous leg up to a defined altitude.
   */
  public static final LegType HEADING_TO_ALTITUDE = new LegType("VA");

  /**
   * Leg type describing a leg from a previous leg up to a fix specified by the distance to a VOR/DME navaid
   * and a defined heading.
   */
  public static final LegType HEADING_TO_DME_DISTANCE = new LegType("VD");

  /**
   * Leg type describing a leg from a previous leg up to the point where it crosses another path.
   */
  public static final LegType HEADING_TO_INTERCEPT = new LegType("VI");

  /**
   * Leg type describing a leg from a previous leg followed by a manual termination.
   */
  public static final LegType HEADING_TO_MANUAL_TERMINATION = new LegType("VM");

  /**
   * Leg type describing a leg from a previous leg up to a defined radial.
   */
  public static final LegType HEADING_TO_RADIAL = new LegType("VR");

  /**
   * Leg type describing a leg from a given fix along a given course for a given time.
   */
  public static final LegType TIMED_COURSE = new LegType("FT");

  /**
   * Leg type describing a procedure turn flown for a given time from a given fix.
   */
  public static final LegType ALTERNATE_PROCEDURE_TURN = new LegType("PT");

  /**
   * Holds the two-letter path and terminator code, not a readable description.
   */
  private String fName;

  /**
   * Private, so the constants above are the only LegType instances. Because equals and hashCode
   * are not overridden, two legs share a type exactly when their LegType references are ==.
   * Instances can therefore serve directly as map keys or in if chains.
   */
  private LegType(String aName) {
    fName = aName;
  }

  /**
   * Returns the two-letter code, for example "TF" for TRACK_TO_FIX. No other member exposes the
   * code, so callers needing it for output or lookup must use toString.
   */
  public String toString() {
    return fName;
  }
}
