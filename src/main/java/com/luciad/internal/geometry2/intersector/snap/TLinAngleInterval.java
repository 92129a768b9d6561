package com.luciad.internal.geometry2.intersector.snap;

/**
 * This class contains an angle interval.  While the minimum angle is smaller or equal to the maximum angle, the
 * angles of the interval can exceed 2PI or can become negative.
 */
public class TLinAngleInterval {

  public double fMinAngle;
  public double fMaxAngle;

  public TLinAngleInterval(double aAngle) {
    fMinAngle = aAngle;
    fMaxAngle = aAngle;
  }

  public TLinAngleInterval(double aMinAngle, double aMaxAngle) {
    fMinAngle = aMinAngle;
    fMaxAngle = aMaxAngle;
  }

  /**
   * Adds the angle to the angle interval.
   *
   * @param aAngle The angle.
   *
   * @return the unchanged or changed(2PI increased or decreased) angle.
   */
  public double add(double aAngle) {
    // Shifting by 2PI keeps the angle within PI of the interval, so 6.0 added to [0, 0.5] becomes
    // about -0.28 and lowers the minimum instead of raising the maximum.
    if (aAngle < fMinAngle - Math.PI) {
      aAngle += 2 * Math.PI;
    }
    if (aAngle > fMaxAngle + Math.PI) {
      aAngle -= 2 * Math.PI;
    }
    if (aAngle < fMinAngle) {
      fMinAngle = aAngle;
    }
    if (aAngle > fMaxAngle) {
      fMaxAngle = aAngle;
    }
    return aAngle;
  }

  /**
   * Checks whether this interval overlaps the given one. This interval may be shifted by 2PI to lie
   * near the given interval.
   */
  public boolean overlaps(TLinAngleInterval aAngleInterval) {
    // This interval itself is shifted by 2PI, not a copy. Touching ends count as overlapping.
    if (fMinAngle <= aAngleInterval.fMinAngle - Math.PI) {
      fMinAngle += 2 * Math.PI;
      fMaxAngle += 2 * Math.PI;
    }
    if (fMinAngle >= aAngleInterval.fMinAngle + Math.PI) {
      fMinAngle -= 2 * Math.PI;
      fMaxAngle -= 2 * Math.PI;
    }
    if (fMinAngle <= aAngleInterval.fMinAngle) {
      return aAngleInterval.fMinAngle <= fMaxAngle;
    } else {
      return aAngleInterval.fMaxAngle >= fMinAngle;
    }
  }
}
