package com.luciad.internal.shape.shape2D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.ELinOrientation;
import com.luciad.shape.shape2D.ILcd2DEditableArcBand;
import com.luciad.util.TLcdLonLatCoord;

/**
 * Internal utility class for arc bands.
 */
public class TLinArcBandUtil {

  /**
   * Moves the given corner point to the given angle and radius.
   *
   * @param aArcBandSFCT the arc band to transform
   * @param aCorner      the corner point, with 0 = start angle with inner radius; 1 = start angle with outer radius;
   *                     2 = end angle with inner radius; 3 = end angle with outer radius.
   * @param aAngle       the new angle of the corner point
   * @param aRadius      the new radius of the corner point
   */
  public static void moveCornerPoint2D(ILcd2DEditableArcBand aArcBandSFCT, int aCorner, double aAngle, double aRadius) {
    // Only the new angle is normalized; the stored start and arc angles are used as they are.
    aAngle = TLcdCartesian.normalizeAngle(aAngle);
    double minRadius = aArcBandSFCT.getMinRadius();
    double maxRadius = aArcBandSFCT.getMaxRadius();
    double startAngle = aArcBandSFCT.getStartAngle();
    double arcAngle = aArcBandSFCT.getArcAngle();

    // Orientation is taken before editing so that applyOrientation keeps the arc's sign. A zero
    // arc angle gives INVALID, and then no 360 correction is applied.
    ELinOrientation orientation = getOrientation(arcAngle);
    switch (aCorner) {
      case 0: {
        minRadius = aRadius;
        // Moving the start corner keeps the end fixed. Example: start 10, arc 50, new start 30
        // gives arc 30 with the end still at 60.
        arcAngle = applyOrientation(orientation, arcAngle - (aAngle - startAngle));
        startAngle = aAngle;
        break;
      }
      case 1: {
        maxRadius = aRadius;
        arcAngle = applyOrientation(orientation, arcAngle - (aAngle - startAngle));
        startAngle = aAngle;
        break;
      }
      case 2: {
        minRadius = aRadius;
        // Moving the end corner keeps the start fixed; the arc becomes the distance from start to
        // the new angle.
        arcAngle = applyOrientation(orientation, aAngle - startAngle);
        break;
      }
      case 3: {
        maxRadius = aRadius;
        arcAngle = applyOrientation(orientation, aAngle - startAngle);
        break;
      }
      default:
        throw new IllegalArgumentException("Unsupported corner point " + aCorner);
    }
    startAngle = TLcdLonLatCoord.normalizeLon(startAngle);

    // Compared with the band's current max, not the new one, so in case 1 an old max below the new
    // min clamps the min; setting max next uses the just-stored min.
    aArcBandSFCT.setMinRadius(Math.min(minRadius, aArcBandSFCT.getMaxRadius())); //Ensure min <= max
    aArcBandSFCT.setMaxRadius(Math.max(maxRadius, aArcBandSFCT.getMinRadius())); //Ensure max >= min
    aArcBandSFCT.setStartAngle(startAngle);
    // Brings arcs beyond ±360 back by one turn, e.g. 370 becomes 10.
    aArcBandSFCT.setArcAngle(normalizeArcAngle(arcAngle));
  }

  /**
   * Returns the orientation of the arc band, based on the given arc angle.
   * <p/>
   * If the angle equals 0, then the result will be ELinOrientation.INVALID.
   *
   * @param aArcAngle the angle of the arc
   *
   * @return the orientation of the arc band
   */
  public static ELinOrientation getOrientation(double aArcAngle) {
    return aArcAngle > 0.0 ? ELinOrientation.COUNTERCLOCKWISE
                           : aArcAngle < 0.0
                               ? ELinOrientation.CLOCKWISE
                               : ELinOrientation.INVALID;
  }

  /**
   * To support an arc angle of -360.0 or +360 degrees, use this utility method to ensure the correct arc angle sign after
   * computation of the operation.
   *
   * @param aOrientation the orientation of the arc band
   * @param aArcAngle    the angle of the arc
   *
   * @return the normalized angle
   */
  public static double applyOrientation(ELinOrientation aOrientation, double aArcAngle) {
    // Example: counterclockwise with a raw difference of -20 gives 340, so the arc keeps turning
    // the same way.
    if (aOrientation == ELinOrientation.COUNTERCLOCKWISE) {
      if (aArcAngle < 0.0) {
        aArcAngle += 360.0;
      }
    } else if (aOrientation == ELinOrientation.CLOCKWISE) {
      if (aArcAngle > 0.0) {
        aArcAngle -= 360;
      }
    }
    return aArcAngle;
  }

  private static double normalizeArcAngle(double aArcAngle) {
    if (aArcAngle > 360) {
      return aArcAngle - 360;
    } else if (aArcAngle < -360.0) {
      return aArcAngle + 360.0;
    } else {
      return aArcAngle;
    }
  }

}
