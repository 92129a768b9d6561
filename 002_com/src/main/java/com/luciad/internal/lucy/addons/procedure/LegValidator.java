/*
 * Decides whether a procedure leg carries the parameters its leg type needs. isValid picks a set
 * of field checks by LegType and joins them with short-circuit &&, so the checks run left to right
 * and stop at the first failure. Each private check treats NaN, or a null point, as missing and
 * logs an error naming the leg type and the missing parameter before returning false.
 */
package com.luciad.internal.lucy.addons.procedure;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

class LegValidator {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LegValidator.class.getName());

  // Validations for different fields

  private static boolean isFixValid(ProcedureLeg inLeg) {
    boolean valid;
    ILcdPoint fix = inLeg.getOrigin();
    // The && stops at null before getX is called; only X and Y are tested, so a point with a NaN Z
    // still passes.
    valid = fix != null && !Double.isNaN(fix.getX()) && !Double.isNaN(fix.getY());
    if (!valid) {
      sLogger.error(inLeg.getLegType().toString() + ": invalid fix", inLeg);
    }
    return valid;
  }

  private static boolean isCourseValid(ProcedureLeg inLeg) {
    // The course is whatever getSpeed returns; for a DefaultProcedureLeg that is the value given
    // to setTrueBearing.
    boolean valid = !Double.isNaN(inLeg.getSpeed());
    if (!valid) {
      sLogger.error(inLeg.getLegType().toString() + ": invalid course", inLeg);
    }
    return valid;
  }

  private static boolean isRecommendedNavaidValid(ProcedureLeg inLeg) {
    boolean valid;
    ILcdPoint recommendedNavaid = inLeg.getCenter();
    valid = recommendedNavaid != null && !Double.isNaN(recommendedNavaid.getX()) && !Double.isNaN(recommendedNavaid.getY());
    if (!valid) {
      sLogger.error(inLeg.getLegType().toString() + ": invalid recommended navaid", inLeg);
    }
    return valid;
  }

  private static boolean isArcCentreValid(ProcedureLeg inLeg) {
    boolean valid;
    // For a DefaultProcedureLeg, getTarget returns the point given to setArcCentreFix.
    ILcdPoint arcCentre = inLeg.getTarget();
    valid = arcCentre != null && !Double.isNaN(arcCentre.getX()) && !Double.isNaN(arcCentre.getY());
    if (!valid) {
      sLogger.error(inLeg.getLegType().toString() + ": invalid arc center", inLeg);
    }
    return valid;
  }

  /**
   * For example, a minimum altitude of NaN with a maximum of 3000 passes; only both being NaN
   * fails.
   */
  private static boolean isAltitudeValid(ProcedureLeg inLeg) {
    // Either altitude limit counts as an altitude.
    boolean valid = !Double.isNaN(inLeg.getMinAltitude()) || !Double.isNaN(inLeg.getMaxAltitude());
    if (!valid) {
      sLogger.error(inLeg.getLegType().toString() + ": invalid altitude", inLeg);
    }
    return valid;
  }

  private static boolean isDistanceValid(ProcedureLeg inLeg) {
    boolean valid = !Double.isNaN(inLeg.getDistance());
    if (!valid) {
      sLogger.error(inLeg.getLegType().toString() + ": invalid distance", inLeg);
    }
    return valid;
  }

  private static boolean isThetaValid(ProcedureLeg inLeg) {
    // Theta is read through getTurnRadius, which a DefaultProcedureLeg fills from setTheta.
    boolean valid = !Double.isNaN(inLeg.getTurnRadius());
    if (!valid) {
      sLogger.error(inLeg.getLegType().toString() + ": invalid theta", inLeg);
    }
    return valid;
  }

  private static boolean isDurationValid(ProcedureLeg inLeg) {
    boolean valid = !Double.isNaN(inLeg.getDuration());
    if (!valid) {
      sLogger.error(inLeg.getLegType().toString() + ": invalid duration", inLeg);
    }
    return valid;
  }

  // For each leg a set of successive conditions for validity using the above functions.
  static boolean isValid(ProcedureLeg inLeg) {
    // Every branch below is reached only with a non-null type, which is why the check methods can
    // call getLegType().toString() in their log messages.
    LegType inLegType = inLeg.getLegType();

    // Verify type.
    if (inLegType == null) {
      sLogger.error("Procedure leg type is null", inLeg);
      return false;
    }

    // From Fix ...
    else if (inLegType == LegType.INITIAL_FIX ||
             inLegType == LegType.DIRECT_TO_FIX ||
             inLegType == LegType.TRACK_TO_FIX) {

      // Initial, direct and track-to-fix legs need only a fix.
      return isFixValid(inLeg);
    }

    // From current position with course to fix ...
    else if (inLegType == LegType.COURSE_TO_FIX ||
             inLegType == LegType.FIX_TO_MANUAL ||
             inLegType == LegType.HOLD_TO_FIX ||
             inLegType == LegType.HOLD_TO_MANUAL ||
             inLegType == LegType.HOLD_TO_ALTITUDE ||
             inLegType == LegType.PROCEDURE_TURN) {

      // With a fix whose X is NaN, isCourseValid is never called, so only the fix error is logged.
      return isFixValid(inLeg) && isCourseValid(inLeg);
    }

    // Arc to fix, with recommended navaid.
    else if (inLegType == LegType.ARC_TO_FIX) {

      return isFixValid(inLeg) && isRecommendedNavaidValid(inLeg);
    }

    // To fix from course and arc centre fix.
    else if (inLegType == LegType.RADIUS_TO_FIX) {

      return isFixValid(inLeg) && isArcCentreValid(inLeg) && isCourseValid(inLeg);
    }

    // Course/Heading to altitude.
    else if (inLegType == LegType.COURSE_TO_ALTITUDE ||
             inLegType == LegType.HEADING_TO_ALTITUDE) {

      // Altitude is checked before course, so a leg missing both logs only the altitude error.
      return isAltitudeValid(inLeg) && isCourseValid(inLeg);
    }

    // From current position with course to recommendedNavaid...
    else if (inLegType == LegType.COURSE_TO_DME ||
             inLegType == LegType.HEADING_TO_DME) {

      // Example: a COURSE_TO_DME leg with a valid navaid but a NaN bearing logs "invalid course"
      // and returns false without checking the distance.
      return isRecommendedNavaidValid(inLeg) && isCourseValid(inLeg) && isDistanceValid(inLeg);
    }

    // From current position with course to recommended Navaid with theta...
    else if (inLegType == LegType.COURSE_TO_RADIAL ||
             inLegType == LegType.HEADING_TO_RADIAL) {

      return isCourseValid(inLeg) && isRecommendedNavaidValid(inLeg) && isThetaValid(inLeg);
    }

    // Course/Heading to Intercept.
    else if (inLegType == LegType.COURSE_TO_INTERCEPT ||
             inLegType == LegType.HEADING_TO_MANUAL ||
             inLegType == LegType.HEADING_TO_INTERCEPT) {

      return isCourseValid(inLeg);
    }

    // From fix with course to recommendedNavaid with distance...
    else if (inLegType == LegType.FIX_TO_DME) {

      // The strictest rule here: four checks, in the order fix, navaid, course, distance.
      return isFixValid(inLeg) && isRecommendedNavaidValid(inLeg) && isCourseValid(inLeg) && isDistanceValid(inLeg);
    }

    // Fix to altitude.
    else if (inLegType == LegType.FIX_TO_ALTITUDE) {

      return isFixValid(inLeg) && isAltitudeValid(inLeg) && isCourseValid(inLeg);
    }

    // Fix to distance.
    else if (inLegType == LegType.FIX_TO_DISTANCE) {

      return isFixValid(inLeg) && isCourseValid(inLeg) && isDistanceValid(inLeg);
    }

    // Fix to termination ...
    // Procedure to termination ...
    else if (inLegType == LegType.FIX_TO_TERMINATION ||
             inLegType == LegType.PROCEDURE_TO_TERMINATION) {

      // Only these two types require a duration.
      return isFixValid(inLeg) && isCourseValid(inLeg) && isDurationValid(inLeg);
    }

    // Any LegType not named above is accepted without checks.
    return true;
  }


}
