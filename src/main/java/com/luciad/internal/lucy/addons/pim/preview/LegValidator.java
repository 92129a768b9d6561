/*
 * Decides whether a procedure leg carries the data its leg type requires. isLegValid, the only
 * non-private entry point, maps the type to a chain of private checks. Each check reads one
 * attribute from the leg, treats NaN or a null point as missing, and logs an error naming the type
 * and the missing attribute. The checks in a chain are joined with short-circuit &&, so at most
 * one error is logged per call, and once a check fails the later attributes are not read.
 */
package com.luciad.internal.lucy.addons.pim.preview;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

class LegValidator {

  /**
   * Shared by all checks; each failure is logged at error level, with the leg passed alongside the
   * message.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( LegValidator.class.getName() );

  /**
   * A point counts as valid only if it is non-null and both coordinates are numbers; a point at
   * (0, 0) passes, because only NaN is rejected.
   */
  private static boolean isFixValid( Leg aLeg ) {
    ILcdPoint fix = aLeg.getFix();
    boolean valid = fix != null && !Double.isNaN( fix.getX() ) && !Double.isNaN( fix.getY() );
    if ( !valid ) {
      sLogger.error( aLeg.getLegType().toString() + ": invalid fix", aLeg );
    }
    return valid;
  }

  private static boolean isCourseValid( Leg aLeg ) {
    double course = aLeg.getCourse();
    boolean valid = !Double.isNaN( course );
    if ( !valid ) {
      sLogger.error( aLeg.getLegType().toString() + ": invalid course", aLeg );
    }
    return valid;
  }

  /**
   * Same rule as the fix check, applied to the recommended navaid point.
   */
  private static boolean isRecommendedNavaidValid( Leg aLeg ) {
    ILcdPoint recVHF = aLeg.getRecommendedNavaid();
    boolean valid = recVHF != null && !Double.isNaN( recVHF.getX() ) && !Double.isNaN( recVHF.getY() );
    if ( !valid ) {
      sLogger.error( aLeg.getLegType().toString() + ": invalid recommended navaid", aLeg );
    }
    return valid;
  }

  private static boolean isArcCentreValid( Leg aLeg ) {
    ILcdPoint fix = aLeg.getArcCentreFix();
    boolean valid = fix != null && !Double.isNaN( fix.getX() ) && !Double.isNaN( fix.getY() );
    if ( !valid ) {
      sLogger.error( aLeg.getLegType().toString() + ": invalid arc center", aLeg );
    }
    return valid;
  }

  /**
   * Example: a NaN lower limit with an upper limit of 3000 is valid, while two NaN limits are
   * invalid and log one error.
   */
  private static boolean isAltitudeValid( Leg aLeg ) {
    // Either altitude limit counts as an altitude.
    boolean valid = !Double.isNaN( aLeg.getAltitudeLower() ) || !Double.isNaN( aLeg.getAltitudeUpper() );
    if ( !valid ) {
      sLogger.error( aLeg.getLegType().toString() + ": invalid altitude", aLeg );
    }
    return valid;
  }

  /**
   * This check and the theta, course and duration checks reject only NaN; zero or negative values
   * pass.
   */
  private static boolean isDistanceValid( Leg aLeg ) {
    double dist = aLeg.getDistance();
    boolean valid = !Double.isNaN( dist );
    if ( !valid ) {
      sLogger.error( aLeg.getLegType().toString() + ": invalid distance", aLeg );
    }
    return valid;
  }

  private static boolean isThetaValid( Leg aLeg ) {
    double theta = aLeg.getTheta();
    boolean valid = !Double.isNaN( theta );
    if ( !valid ) {
      sLogger.error( aLeg.getLegType().toString() + ": invalid theta", aLeg );
    }
    return valid;
  }

  private static boolean isDurationValid( Leg aLeg ) {
    double duration = aLeg.getDuration();
    boolean valid = !Double.isNaN( duration );
    if ( !valid ) {
      sLogger.error( aLeg.getLegType().toString() + ": invalid duration", aLeg );
    }
    return valid;
  }

  /**
   * Returns false for a null type without reading any other attribute; aLeg itself must be
   * non-null, since getLegType is called on it first. The private checks depend on this null
   * check, because each one calls toString on the leg type in its log message.
   */
  static boolean isLegValid( Leg aLeg ) {
    LegType type = aLeg.getLegType();
    if ( type == null ) {
      sLogger.error( "Procedure leg type is null", aLeg );
      return false;
    }
    // AF: need a fix and recommended VHF navaid
    // FA: need fix, altitude, and course
    // FD: need fix, recommended navaid VHF, course, and distance
    // FC: need fix, course, and distance
    // DF, IF, TF: need fix
    // RF: need fix, arc center, and course
    // CR, VR: need course, recommended vhf, theta
    // VA, CA: need altitude and course
    // CD, VD: need recommended vhf, course, and distance
    // CF, HM, HF, HA, PI, FM: need fix and course
    // CI, VM, VI: need course
    // FT, PT: need fix, course, and duration

    if ( type == LegType.INITIAL_FIX || type == LegType.DIRECT_TO_FIX || type == LegType.TRACK_TO_FIX ) {
      return isFixValid( aLeg );
    }
      else if ( type == LegType.COURSE_TO_FIX || type == LegType.FROM_FIX_MANUAL_TERMINATION || type == LegType.HOLD_TO_FIX || type == LegType.HOLD_MANUAL_TERMINATION || type == LegType.HOLD_UNTIL_ALTITUDE || type == LegType.PROCEDURE_TURN ) {
      return isFixValid( aLeg ) && isCourseValid( aLeg );
    }
      else if ( type == LegType.ARC_TO_FIX ) {
      return isFixValid( aLeg ) && isRecommendedNavaidValid( aLeg );
    }
      else if ( type == LegType.RADIUS_TO_FIX ) {
      // The order within a chain decides which error is logged: a RADIUS_TO_FIX leg with a NaN fix
      // logs only "invalid fix" and never reads the arc centre or the course.
      return isFixValid( aLeg ) && isArcCentreValid( aLeg ) && isCourseValid( aLeg );
    }
      else if ( type == LegType.COURSE_TO_ALTITUDE || type == LegType.HEADING_TO_ALTITUDE ) {
      return isAltitudeValid( aLeg ) && isCourseValid( aLeg );
    }
    else if ( type == LegType.COURSE_TO_DME_DISTANCE || type == LegType.HEADING_TO_DME_DISTANCE ) {
      return isRecommendedNavaidValid( aLeg ) && isCourseValid( aLeg ) && isDistanceValid( aLeg );
    }
    else if ( type == LegType.COURSE_TO_RADIAL || type == LegType.HEADING_TO_RADIAL ) {
      return isCourseValid( aLeg ) && isRecommendedNavaidValid( aLeg ) && isThetaValid( aLeg );
    }
    else if ( type == LegType.COURSE_TO_INTERCEPT || type == LegType.HEADING_TO_MANUAL_TERMINATION || type == LegType.HEADING_TO_INTERCEPT ) {
      return isCourseValid( aLeg );
    }
    else if ( type == LegType.FIX_TO_ALTITUDE ) {
      return isFixValid( aLeg ) && isAltitudeValid( aLeg ) && isCourseValid( aLeg );
    }
    else if ( type == LegType.FIX_TO_DME_DISTANCE ) {
      return isFixValid( aLeg ) && isRecommendedNavaidValid( aLeg ) && isCourseValid( aLeg ) && isDistanceValid( aLeg );
    }
    else if ( type == LegType.TRACK_FROM_FIX_TO_DISTANCE ) {
      return isFixValid( aLeg ) && isCourseValid( aLeg ) && isDistanceValid( aLeg );
    }
    else if ( type == LegType.TIMED_COURSE || type == LegType.ALTERNATE_PROCEDURE_TURN ) {
      return isFixValid( aLeg ) && isCourseValid( aLeg ) && isDurationValid( aLeg );
    }

    // Any other leg type is accepted with no attribute checks and nothing logged.
    return true;
  }

}
